/*
 * Robolectric tests that host PersonFragment in a BaseActivity and check its views and navigation
 * against a LaborServer that is started before each test and stopped after it. Expected figures
 * come straight from the server's MemberUser/queryMyData endpoint through OkHttp and Gson, fetched
 * with the token that TestSupport.login stored, and are compared with the text the fragment shows.
 * Tests that need a user call login before open, so the fragment is created with that session
 * already in storage. startedBy clicks a view and reports which activity that click launched.
 */
package selledex.longxiaoone.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import labor.server.LaborServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import selledex.longxiaoone.R;
import selledex.longxiaoone.TestSupport;
import selledex.longxiaoone.activity.LoginActivity;
import selledex.longxiaoone.activity.MoneyDetailActivity;
import selledex.longxiaoone.activity.MyReportActivity;
import selledex.longxiaoone.activity.QQMainActivity;
import selledex.longxiaoone.activity.SettingActivity;
import selledex.longxiaoone.activity.SuggestActivity;
import selledex.longxiaoone.activity.WanshanActivity;
import selledex.longxiaoone.activity.WebViewActivity;
import selledex.longxiaoone.base.BaseActivity;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.event.request.MydataResponse;
import selledex.longxiaoone.tool.SharePreferenceStorageService;

@RunWith(RobolectricTestRunner.class)
public class PersonFragmentTest {
    private LaborServer server;
    private BaseActivity host;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open() {
        // setup() drives the activity through create, start and resume, and commitNow adds the
        // fragment synchronously, so its views can be looked up as soon as open returns.
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonFragment()).commitNow();
    }

    private String text(int id) {
        // Throws if the id is not in the hierarchy or is not a TextView.
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /** Taps the view and returns the class of the activity it started. */
    private String startedBy(int id) {
        host.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted, so a deferred startActivity is
        // recorded before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric removes the intent from its queue here, so consecutive calls each see only
        // what their own click started; null means the click started nothing.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** What MemberUser/queryMyData holds for the logged-in user. */
    private static MydataResponse myData(SharePreferenceStorageService storage) throws Exception {
        // Built from the same ConstantUrl.yuming base the fragment reads, with the token kept for
        // the current user id, so it sees what the fragment's own request would return.
        Request request = new Request.Builder().url(ConstantUrl.yuming + "/labor/api/MemberUser/queryMyData")
                .addHeader("token", storage.getToken(storage.getUserId())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), MydataResponse.class);
        }
    }

    @Test
    public void loggedInTabShowsTheBalanceAndLikesTheServerHolds() throws Exception {
        // Fetched before open, so the expected values come from the server and not from anything
        // the fragment did.
        MydataResponse stored = myData(TestSupport.login("13800000001", "123456"));
        open();
        // The condition is handed to waitFor as a lambda, so it is evaluated there after the
        // fragment's request has had a chance to fill the view; the other fields are asserted only
        // once the balance matches.
        TestSupport.waitFor(() -> stored.getResult().getBalance().equals(text(R.id.laowubi)));
        assertEquals(stored.getResult().getThumbs(), text(R.id.dianzanshu));
        assertEquals("13800000001", text(R.id.textView_title));
        assertEquals("修改资料", text(R.id.tabone));
    }

    @Test
    public void pullToRefreshFetchesAgainAndStopsTheSpinner() throws Exception {
        MydataResponse stored = myData(TestSupport.login("13800000001", "123456"));
        open();
        TestSupport.waitFor(() -> stored.getResult().getBalance().equals(text(R.id.laowubi)));
        ((TextView) host.findViewById(R.id.laowubi)).setText("");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) host.findViewById(R.id.swiperefresh);
        TestSupport.pullToRefresh(swipe);
        TestSupport.waitFor(() -> stored.getResult().getBalance().equals(text(R.id.laowubi)) && !swipe.isRefreshing());
    }

    @Test
    public void anErrorPageStopsTheSpinnerAndKeepsTheShownData() throws Exception {
        MydataResponse stored = myData(TestSupport.login("13800000001", "123456"));
        open();
        TestSupport.waitFor(() -> stored.getResult().getBalance().equals(text(R.id.laowubi)));
        // Every request built from yuming afterwards goes under this prefix, so the refresh
        // receives a body that is not the JSON the fragment parses.
        ConstantUrl.yuming += "/labor/img"; // the server answers with its plain-text 404 page
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) host.findViewById(R.id.swiperefresh);
        TestSupport.pullToRefresh(swipe);
        TestSupport.waitFor(() -> !swipe.isRefreshing());
        // The balance from the first load must survive the failed refresh.
        assertEquals(stored.getResult().getBalance(), text(R.id.laowubi));
    }

    @Test
    public void incompleteProfileGetsThePromptThatLeadsToWanshan() throws Exception {
        SharePreferenceStorageService storage = TestSupport.login("13800000005", "123456");
        // The tag is set to "1" for this user's token; the wait below ends only once getWanshanTag
        // reports false for that same token.
        storage.setWanshanTag(storage.getToken("13800000005"), "1");
        open();
        TestSupport.waitFor(() -> !storage.getWanshanTag(storage.getToken("13800000005")));
        assertEquals("完善资料", text(R.id.tabone));
        // getLatestDialog gives the most recently shown dialog, which here must be the prompt for
        // the incomplete profile.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("您需要完善您的基本资料", ((TextView) prompt.findViewById(R.id.prompf_message)).getText().toString());
        prompt.findViewById(R.id.prompf_yes).performClick();
        assertFalse(prompt.isShowing());
        assertEquals(WanshanActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInRowsOpenTheirScreens() throws Exception {
        TestSupport.login("13800000001", "123456");
        open();
        // Each startedBy consumes its intent, so every assertion checks only the click just made;
        // the title and ziliao both lead to WanshanActivity, and setting and relayout_kefu both
        // lead to SettingActivity.
        assertEquals(WanshanActivity.class.getName(), startedBy(R.id.textView_title));
        assertEquals(WanshanActivity.class.getName(), startedBy(R.id.ziliao));
        assertEquals(QQMainActivity.class.getName(), startedBy(R.id.imageviewxiaoxi));
        assertEquals(SettingActivity.class.getName(), startedBy(R.id.setting));
        assertEquals(SettingActivity.class.getName(), startedBy(R.id.relayout_kefu));
        assertEquals(MyReportActivity.class.getName(), startedBy(R.id.ll_talk_report));
        assertEquals(MoneyDetailActivity.class.getName(), startedBy(R.id.ll_at_goal));
        assertEquals(SuggestActivity.class.getName(), startedBy(R.id.relayout_result));
        // The invite row is handled without startedBy because its intent's url extra is checked
        // too; the expected link is built from the current yuming.
        host.findViewById(R.id.yaoqing).performClick();
        Intent invite = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals(ConstantUrl.yuming + "/labor/api/SysVersion/download", invite.getStringExtra("url"));
    }

    @Test
    public void loggedOutTabAsksToLogInAndItsRowsLeadToLogin() {
        open();
        // With no login first, the title and balance show placeholders, and each row in the list
        // below must send the user to LoginActivity.
        assertEquals("点击登录", text(R.id.textView_title));
        assertEquals("---", text(R.id.laowubi));
        for (int row : new int[]{R.id.textView_title, R.id.imageviewxiaoxi, R.id.ziliao, R.id.ll_talk_report,
                R.id.ll_at_goal, R.id.ll_at_zan, R.id.relayout_result}) {
            assertEquals(LoginActivity.class.getName(), startedBy(row));
        }
    }
}
