/*
 * Declares a city list screen that only runs the base activity's setup and sets no layout.
 */
package selledex.longxiaoone.activity;

import android.os.Bundle;

import selledex.longxiaoone.base.BaseActivity;

/**
 *  城市列表
 */
public class CityListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


}
