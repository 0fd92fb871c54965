/*
 * Checks that the two web screens load the address they are given, using Robolectric's WebView
 * shadow, which records the URL instead of fetching it. WebViewActivity is started through its
 * startAc helper from a plain BaseActivity so that the real intent is used, while
 * FullScreenActivity takes its url extra directly. A LaborServer is started and stopped around
 * each test.
 */
package selledex.longxiaoone.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import labor.server.LaborServer;
import selledex.longxiaoone.R;
import selledex.longxiaoone.TestSupport;
import selledex.longxiaoone.base.BaseActivity;
import selledex.longxiaoone.bean.ConstantUrl;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private LaborServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void detailPageShowsTheTitleAndLoadsTheServersPageForThatId() throws Exception {
        // A bare BaseActivity serves only as the caller whose started intent is captured.
        BaseActivity caller = Robolectric.buildActivity(BaseActivity.class).setup().get();
        String url = ConstantUrl.yuming + "/labor/api/PersonInfo/toDetail?id=1";
        // Passes a title, the number 3, the detail URL, an empty string, a phone number and "1" as
        // startAc expects them.
        WebViewActivity.startAc(caller, "人才详情", 3, url, "", "13800000001", "1");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // Builds the page from the captured intent so that the extras set by startAc reach it.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("人才详情", ((TextView) page.findViewById(R.id.title)).getText().toString());
        WebView web = (WebView) page.findViewById(R.id.webview);
        // getLastLoadedUrl shows the page loaded the exact URL passed in, unchanged.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void newsPageFillsTheScreenWithTheArticle() {
        String url = ConstantUrl.yuming + "/labor/api/NewsInfo/toDetail?id=1&lb=1";
        // FullScreenActivity reads its address from the "url" extra only.
        FullScreenActivity page = Robolectric.buildActivity(FullScreenActivity.class,
                new Intent().putExtra("url", url)).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
