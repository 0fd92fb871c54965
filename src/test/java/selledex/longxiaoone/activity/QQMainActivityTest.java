/*
 * Tests the message list screen against a local test server that is started before each test and
 * stopped after it. openLoggedIn logs in the seed user and reads the same messages straight from
 * the server's API over OkHttp. It then opens the activity and waits until the RecyclerView's
 * adapter holds those rows plus a header and a load-more footer, so message i sits at adapter
 * position i+1. row forces a fixed 480 by 4000 layout so that view holders exist to be read. The
 * tests compare titles, text, times and read icons, follow a tap into the detail WebView, check
 * where the footer lands, and cover the logged-out and refused cases.
 */
package selledex.longxiaoone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import labor.server.LaborServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import selledex.longxiaoone.R;
import selledex.longxiaoone.TestSupport;
import selledex.longxiaoone.adapter.MyAdapterzhaohuList;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.bean.MessageBean;
import selledex.longxiaoone.event.request.MessageResponse;
import selledex.longxiaoone.tool.SharePreferenceStorageService;

@RunWith(RobolectricTestRunner.class)
public class QQMainActivityTest {
    private LaborServer server;
    private SharePreferenceStorageService storage;
    private ActivityController<QQMainActivity> controller;
    private QQMainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs the seed user with three messages (one read) in and opens the list; returns what the server holds. */
    private List<MessageBean> openLoggedIn() throws Exception {
        // The storage returned by login holds the token the server issued, which stored() sends as
        // its header.
        storage = TestSupport.login("13800000001", "123456");
        List<MessageBean> stored = stored();
        // The seed holds three messages; any other count would shift every position the tests
        // read.
        assertEquals(3, stored.size());
        open();
        // header + rows + the load-more footer
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == stored.size() + 2);
        return stored;
    }

    private void open() {
        controller = Robolectric.buildActivity(QQMainActivity.class).setup();
        activity = controller.get();
        list = (RecyclerView) activity.findViewById(R.id.mListView);
    }

    /**
     * Fetches page 1 with limit 10 from the endpoint the screen uses, so the expected rows come
     * from the server and are not hard-coded in the test.
     */
    private List<MessageBean> stored() throws Exception {
        Request request = new Request.Builder().url(ConstantUrl.yuming + "/labor/api/SysMessage/personStationMessage")
                .addHeader("token", storage.getToken("13800000001"))
                .post(new FormBody.Builder().add("page", "1").add("limit", "10").build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), MessageResponse.class).getResult();
        }
    }

    private View row(int position) {
        // Without a measure and layout pass the RecyclerView binds no holders and
        // findViewHolderForAdapterPosition returns null; 4000 pixels is tall enough for every row
        // these tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        // Compares icons by the resource id their drawable was created from.
        return shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsTheUsersMessagesWithReadAndUnreadIcons() throws Exception {
        List<MessageBean> stored = openLoggedIn();
        for (int i = 0; i < stored.size(); i++) {
            // Position 0 is the header, so message i is read at i+1.
            View row = row(i + 1);
            assertEquals(stored.get(i).getMessageTitle(), text(row, R.id.title));
            assertEquals(stored.get(i).getMessageContent(), text(row, R.id.msg));
            assertEquals(stored.get(i).getSendTime(), text(row, R.id.time));
            // Status "0" expects the messyidu icon and any other status expects messweidu; the tap
            // test relies on the same mapping.
            assertEquals("0".equals(stored.get(i).getMessageStatus()) ? R.drawable.messyidu : R.drawable.messweidu, icon(row));
        }
    }

    @Test
    public void tapOpensTheMessageWhichThenShowsRead() throws Exception {
        List<MessageBean> stored = openLoggedIn();
        // Chooses an unread message: if the first message has status "0", the second is used,
        // which holds while the seed has only one read message among three.
        int i = "0".equals(stored.get(0).getMessageStatus()) ? 1 : 0;
        assertEquals(R.drawable.messweidu, icon(row(i + 1)));
        row(i + 1).findViewById(R.id.rellay).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        String url = ConstantUrl.yuming + "/labor/api/SysMessage/toStationMessageDetail?id=" + stored.get(i).getId();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("消息详情", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // the WebView's fetch of that page marks the message read on the server
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(response.body().string().contains(stored.get(i).getMessageContent()));
        }
        // The test relies on a pause and resume to refetch the list; waitFor polls because the
        // icon changes only when the new data arrives.
        controller.pause().resume();
        TestSupport.waitFor(() -> icon(row(i + 1)) == R.drawable.messyidu);
    }

    @Test
    public void footerTakesTheLastRowWithOrWithoutAHeader() throws Exception {
        List<MessageBean> stored = openLoggedIn();
        // A fresh adapter with no header or footer, so row 0 holds the first message.
        MyAdapterzhaohuList adapter = new MyAdapterzhaohuList(activity, stored);
        list.setAdapter(adapter);
        assertEquals(stored.get(0).getMessageTitle(), text(row(0), R.id.title));
        View footer = new View(activity);
        adapter.setFooterView(footer);
        assertEquals(stored.get(0).getMessageTitle(), text(row(0), R.id.title));
        // With three messages and no header, the footer takes position 3, right after the last
        // row.
        assertSame(footer, row(3));
        adapter.setHeaderView(new View(activity));
        // Adding a header shifts every message down by one: the third message moves to 3 and the
        // footer to 4.
        assertEquals(stored.get(2).getMessageTitle(), text(row(3), R.id.title));
        assertSame(footer, row(4));
    }

    @Test
    public void loggedOutTapGoesToLogin() throws Exception {
        openLoggedIn();
        // An empty token makes the tap act as logged out.
        storage.setToken("13800000001", "");
        row(1).findViewById(R.id.rellay).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedListShowsTheServersReason() throws Exception {
        // Opens without logging in, so the server refuses the list and its reason appears as a
        // toast; the adapter then holds only the header and footer, hence 2.
        open();
        TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
