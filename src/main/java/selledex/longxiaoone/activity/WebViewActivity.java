package selledex.longxiaoone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import selledex.longxiaoone.R;
import selledex.longxiaoone.base.BaseActivity;

/** A detail page: the title bar with the caller's title over a WebView showing the given URL. */
public class WebViewActivity extends BaseActivity {

    private WebView webView;

    /**
     * type, the unnamed string, userId and id come from the callers (talent, project, message, banner,
     * invite) and are not used by the page itself.
     */
    public static void startAc(Context context, String title, int type, String url, String str, String userId, String id) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webviewlayout);
        TextView tv_title = (TextView) findViewById(R.id.title);
        ImageView iv_right = (ImageView) findViewById(R.id.rightview);
        tv_title.setText(getIntent().getStringExtra("title"));
        iv_right.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.webview);
        // Links open inside this page rather than in an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    public void back(View v) {
        finish();
    }
}
