/*
 * Sets the feedback layout's title text and hides the right-hand icon; this class itself loads and
 * sends no data.
 */
package selledex.longxiaoone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import selledex.longxiaoone.R;
import selledex.longxiaoone.base.BaseActivity;

/** The feedback screen: the title bar and back. */
public class SuggestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suggestlayout);
        TextView tv_title = (TextView) findViewById(R.id.title);
        ImageView iv_right = (ImageView) findViewById(R.id.rightview);
        tv_title.setText("意见反馈");
        iv_right.setVisibility(View.GONE);
    }

    /**
     * Closes the page; it is public and takes a View so a layout can bind it as an onClick
     * handler.
     */
    public void back(View v) {
        finish();
    }
}
