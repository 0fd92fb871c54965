/*
 * Shows the activity_release_topic layout; back has the click-handler signature so a view can call
 * it, and it closes the screen.
 */
package selledex.longxiaoone.activity;

import android.os.Bundle;
import android.view.View;

import selledex.longxiaoone.R;
import selledex.longxiaoone.base.BaseActivity;

public class ReleaseTopActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_topic);
    }

    public void back(View view){
        finish();
    }
}
