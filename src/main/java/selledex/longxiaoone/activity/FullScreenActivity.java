package selledex.longxiaoone.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import selledex.longxiaoone.R;
import selledex.longxiaoone.base.BaseActivity;

/** The news article page: a WebView filling the screen with the page at extra "url". */
public class FullScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscreenlayout);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
