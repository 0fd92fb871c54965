/*
 * Tests LoveFragment, the project list tab, in a bare FragmentActivity with a fixed account logged
 * in, against the server that TestSupport starts. open() keeps the ActivityController so that a
 * test can later take the host through pause, stop and destroy, then waits for the first rows.
 * ids() and titles() read the adapter's newsList in order. Tests cover that only paid projects are
 * listed, reloads on a posted MessageEvent, narrowing to a picked area, row and icon navigation,
 * footer placement, and refreshes that return no list. The fragment registers on the shared
 * default EventBus, so tearDown unregisters it before the next test runs.
 */
package selledex.longxiaoone.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import labor.server.LaborServer;
import me.fangx.haorefresh.HaoRecyclerView;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import selledex.longxiaoone.R;
import selledex.longxiaoone.TestSupport;
import selledex.longxiaoone.activity.QQMainActivity;
import selledex.longxiaoone.activity.SearchActivity;
import selledex.longxiaoone.activity.WebViewActivity;
import selledex.longxiaoone.adapter.MyAdapterProjectList;
import selledex.longxiaoone.base.BaseActivity;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.bean.MessageEvent;
import selledex.longxiaoone.bean.ProjectModel;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoveFragmentTest {
    private LaborServer server;
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private LoveFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // in the app the main screen (a BaseActivity) has set this up before the tab opens
        BaseActivity.preferenceStorageService = TestSupport.login("13800000001", "123456");
    }

    @After
    public void tearDown() {
        // the tab is still open: LoveFragment unregisters from EventBus only when its view goes
        EventBus.getDefault().unregister(fragment);
        server.stop();
    }

    @Test
    public void listsPaidProjectsOnlyAndReloadsWhenAPaymentIsReported() throws Exception {
        // A project is published straight through the server's API with this account's token,
        // before the tab opens.
        Request publish = new Request.Builder().url(ConstantUrl.yuming + "/labor/api/BusProject/iProject")
                .addHeader("token", BaseActivity.preferenceStorageService.getToken("13800000001"))
                .post(new FormBody.Builder().add("title", "新发布的项目").add("parentid", "340104").add("personTypeId", "111").build())
                .build();
        // The call runs synchronously and closes the response, so the project exists before open()
        // is called.
        new OkHttpClient().newCall(publish).execute().close();
        open();
        assertEquals(10, titles().size());
        // Ten rows are shown, and the new, still unpaid project is not among them.
        assertFalse(titles().contains("新发布的项目"));

        // The server's hook marks the last prepay as paid, and the event then makes the tab
        // reload.
        assertTrue(server.markPaid(server.lastPrepayId()));
        EventBus.getDefault().post(new MessageEvent("paid"));
        // After the reload the list still holds ten rows, now with the new project first.
        TestSupport.waitFor(() -> titles().size() == 10 && "新发布的项目".equals(titles().get(0)));
    }

    @Test
    public void narrowsToThePickedArea() throws Exception {
        open();
        activity.findViewById(R.id.text_titlename).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), pick.getComponent().getClassName());
        // The picker receives the default area code in the bundle extra named bundele.
        assertEquals("340000", pick.getBundleExtra("bundele").getString("cityCode"));
        // Returns the picked area for request code 100. The list narrows to its two projects, ids
        // 9 and 4, and the title shows the area's name.
        shadowOf(activity).receiveResult(pick, 100,
                new Intent().putExtra("realName", "瑶海区").putExtra("id", "340102").putExtra("pid", "340102"));
        TestSupport.waitFor(() -> ids().equals(Arrays.asList("9", "4")));
        assertEquals("瑶海区", ((TextView) activity.findViewById(R.id.text_titlename)).getText().toString());
    }

    @Test
    public void rowOpensTheProjectDetailAndTheMessageIconTheMessages() throws Exception {
        open();
        HaoRecyclerView list = (HaoRecyclerView) activity.findViewById(R.id.mListView);
        // Position 1 is the first project, id 12, which the detail URL carries.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(ConstantUrl.yuming + "/labor/api/BusProject/toDetail?id=12", detail.getStringExtra("url"));

        activity.findViewById(R.id.imageviewxiaoxi).performClick();
        assertEquals(QQMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void footerTakesTheLastRowWithOrWithoutAHeader() throws Exception {
        open();
        View footer = new View(activity);
        fragment.mAdapter.setFooterView(footer);
        // With a header and a footer, last is the footer's position. For example, ten projects
        // give 12 items, so last is 11 and position 10 shows titles[9].
        int last = fragment.mAdapter.getItemCount() - 1;
        assertEquals(titles().get(last - 2), title(last - 1));
        assertSame(footer, row(last));

        // A second adapter over the same list has no header, so position 0 shows the first title
        // and the footer moves to last - 1.
        MyAdapterProjectList bare = new MyAdapterProjectList(activity, fragment.mAdapter.newsList);
        bare.setFooterView(footer = new View(activity));
        ((HaoRecyclerView) activity.findViewById(R.id.mListView)).setAdapter(bare);
        assertEquals(titles().get(0), title(0));
        assertSame(footer, row(last - 1));
    }

    private View row(int position) {
        HaoRecyclerView list = (HaoRecyclerView) activity.findViewById(R.id.mListView);
        // Scrolling first makes a far position part of the laid-out rows before its holder is
        // looked up.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String title(int position) {
        return ((TextView) row(position).findViewById(R.id.rencainame)).getText().toString();
    }

    /** Opens the tab. No location fix comes here (no device): the location service reports a failure, and the tab loads its default area. */
    private void open() throws Exception {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        fragment = new LoveFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Rows arrive asynchronously, so open() returns only after the first one is in the list.
        TestSupport.waitFor(() -> ids().size() > 0);
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (ProjectModel project : fragment.mAdapter.newsList) {
            ids.add(project.getId());
        }
        return ids;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (ProjectModel project : fragment.mAdapter.newsList) {
            titles.add(project.getTitle());
        }
        return titles;
    }

    @Test
    public void aPaymentReportedAfterLoadingMoreReloadsFromPageOneUntilTheTabIsGone() throws Exception {
        open();
        List<String> firstPage = ids();
        loadMore();
        TestSupport.waitFor(() -> ids().size() == 12);
        EventBus.getDefault().post(new MessageEvent("paid"));
        // The reload triggered by the event must replace the twelve rows with page one, not add to
        // them.
        TestSupport.waitFor(() -> ids().equals(firstPage));
        loadMore();
        // Load more after the reload brings page two again, so the page counter was reset as well.
        TestSupport.waitFor(() -> ids().size() == 12);

        // Destroying the host removes the fragment's view, and that is when the fragment
        // unregisters from EventBus.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(fragment));
    }

    @Test
    public void aRefreshAnsweredWithNoListStopsTheSpinnerAndKeepsTheRows() throws Exception {
        open();
        List<String> shown = ids();
        String base = ConstantUrl.yuming;
        ConstantUrl.yuming = base + "/gone"; // the server answers with an error and no list
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swiperefresh);
        TestSupport.pullToRefresh(swipe);
        TestSupport.waitFor(() -> !swipe.isRefreshing());
        // A refresh that got no list leaves the rows as they were.
        assertEquals(shown, ids());
        ConstantUrl.yuming = base;
        loadMore();
        // Load more after the failed refresh still appends the second page.
        TestSupport.waitFor(() -> ids().size() == 12);
    }

    /** Scrolls to the end and lets the load-more delay pass. */
    private void loadMore() {
        HaoRecyclerView list = (HaoRecyclerView) activity.findViewById(R.id.mListView);
        // scrollToPosition jumps without changing the scroll state, so the idle state is reported
        // by hand to trigger the load-more check. idleFor then runs the work posted with a delay.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
