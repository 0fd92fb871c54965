/*
 * Tests MapFragment, a paged list of talents for an area, in a bare FragmentActivity against the
 * server that TestSupport starts. Storage is set up, but nobody is logged in until a test logs in.
 * open() attaches the fragment and waits for the first rows, which cover the default area when no
 * location arrives; ids() reads the adapter's list in order. Tests cover narrowing by a kind
 * picked in SelectKindActivity and widening on cancel, paging to the end, the login and profile
 * checks before a detail page, a kind picked with location permissions denied, and failed loads.
 */
package selledex.longxiaoone.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import labor.server.LaborServer;
import me.fangx.haorefresh.HaoRecyclerView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import selledex.longxiaoone.R;
import selledex.longxiaoone.TestSupport;
import selledex.longxiaoone.activity.LoginActivity;
import selledex.longxiaoone.activity.SelectKindActivity;
import selledex.longxiaoone.activity.WanshanActivity;
import selledex.longxiaoone.activity.WebViewActivity;
import selledex.longxiaoone.base.BaseActivity;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.bean.TalentModel;
import selledex.longxiaoone.tool.SharePreferenceStorageService;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MapFragmentTest {
    private LaborServer server;
    private FragmentActivity activity;
    private MapFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // in the app the main screen (a BaseActivity) has set this up before the tab opens
        BaseActivity.preferenceStorageService = SharePreferenceStorageService.newInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheAreasTalentsNarrowsToAPickedKindAndWidensOnCancel() throws Exception {
        open();
        // The title shows the default area, and the first page lists ten talents, newest id first.
        assertEquals("合肥市", text(R.id.text_titlename));
        assertEquals(Arrays.asList("12", "11", "10", "9", "8", "7", "6", "5", "4", "3"), ids());

        activity.findViewById(R.id.serachLay).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectKindActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is opened with TAG "1".
        assertEquals("1", pick.getStringExtra("TAG"));
        // Returns kind 111 for request code 100. Only talents 12 and 1 match it, and the kind's
        // name is then shown.
        shadowOf(activity).receiveResult(pick, 100,
                new Intent().putExtra("realName", "木工").putExtra("id", "111").putExtra("pid", "11"));
        TestSupport.waitFor(() -> ids().equals(Arrays.asList("12", "1")));
        assertEquals("木工", text(R.id.textviewgz));

        View cancel = activity.findViewById(R.id.cancelsousuo);
        // The cancel button shows while a kind is picked. Tapping it clears the kind, reloads the
        // ten unfiltered rows and hides the button.
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        TestSupport.waitFor(() -> ids().size() == 10);
        assertEquals("", text(R.id.textviewgz));
        assertEquals(View.GONE, cancel.getVisibility());
    }

    @Test
    public void loadMoreAppendsTheNextPageAndStopsAtTheEnd() throws Exception {
        open();
        // Scrolling to the last row loads the second page, with ids 2 and 1 at indices 10 and 11.
        TestSupport.scrollToTheLastRow((HaoRecyclerView) activity.findViewById(R.id.mListView));
        TestSupport.waitFor(() -> ids().size() == 12);
        assertEquals(Arrays.asList("2", "1"), ids().subList(10, 12));

        TestSupport.scrollToTheLastRow((HaoRecyclerView) activity.findViewById(R.id.mListView));
        // A further scroll finds nothing more and shows the end text, while the list stays at 12.
        TestSupport.waitFor(() -> shown("数据加载完啦~"));
        assertEquals(12, ids().size());
    }

    @Test
    public void rowTapNeedsALoginAndACompleteProfileBeforeTheDetailPage() throws Exception {
        open();
        tapFirstRow();
        // With nobody logged in, the tap opens the login screen. The next account reaches
        // WanshanActivity, and the first account reaches the detail page for id 12.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        TestSupport.login("13800000005", "123456");
        tapFirstRow();
        assertEquals(WanshanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        TestSupport.login("13800000001", "123456");
        tapFirstRow();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(ConstantUrl.yuming + "/labor/api/PersonInfo/toDetail?id=12", detail.getStringExtra("url"));
    }

    @Test
    public void aKindPickedBeforeAnyLocationListsTheFallbackArea() throws Exception {
        // Location permissions are denied before the fragment is created, so the kind is picked
        // before any location is known.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(TestSupport.PERMISSIONS);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new MapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        activity.findViewById(R.id.serachLay).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 100,
                new Intent().putExtra("realName", "木工").putExtra("id", "111").putExtra("pid", "11"));
        // The result is the same two talents as in the located case, so the fallback area lists
        // the same talents for this kind.
        TestSupport.waitFor(() -> ids().equals(Arrays.asList("12", "1")));
    }

    @Test
    public void failedLoadsStopTheFooterAndTheSpinnerAndLoadMoreAsksForTheSamePageAgain() throws Exception {
        open();
        String server = ConstantUrl.yuming;
        ConstantUrl.yuming = "http://127.0.0.1:1";
        TestSupport.scrollToTheLastRow((HaoRecyclerView) activity.findViewById(R.id.mListView));
        // The failed load must leave currentPage at 1, so the next scroll asks for page 2 again.
        TestSupport.waitFor(() -> fragment.currentPage == 1);
        ConstantUrl.yuming = server;
        TestSupport.scrollToTheLastRow((HaoRecyclerView) activity.findViewById(R.id.mListView));
        TestSupport.waitFor(() -> ids().size() == 12);
        assertEquals(Arrays.asList("2", "1"), ids().subList(10, 12));

        ConstantUrl.yuming = "http://127.0.0.1:1";
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swiperefresh);
        TestSupport.pullToRefresh(swipe);
        TestSupport.waitFor(() -> !swipe.isRefreshing());
        // A failed refresh keeps the rows already shown.
        assertEquals(12, ids().size());

        // an error reply without a list ("没有这个接口")
        ConstantUrl.yuming = server + "/none";
        TestSupport.pullToRefresh(swipe);
        TestSupport.waitFor(() -> !swipe.isRefreshing());
        // An error reply that carries no list puts the no-data message in the messtips view.
        assertEquals("暂无数据", text(R.id.messtips));
    }

    /** Opens the tab. No location fix comes here (no device): the location service reports a failure, and the tab loads its default area. */
    private void open() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new MapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TestSupport.waitFor(() -> ids().size() > 0);
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (TalentModel talent : fragment.mAdapter.newsList) {
            ids.add(talent.getId());
        }
        return ids;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tapFirstRow() {
        HaoRecyclerView list = (HaoRecyclerView) activity.findViewById(R.id.mListView);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Idling the main looper runs anything the click posted before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean shown(String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the given string, ignoring case.
        // Only the first match is checked for being shown.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty() && found.get(0).isShown();
    }
}
