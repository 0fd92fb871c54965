/*
 * Exercises IndexFragment, the tabbed news screen, in a bare FragmentActivity built by host(),
 * against the server that TestSupport starts. open() builds that host, finds the fragment by its
 * container id and waits until the first column's NewsFragment lists news. The helpers news(),
 * ids() and row() then reach a page through the ViewPager's NewsFragmentPagerAdapter. Tests cover
 * the default columns and banner, a second column, stored columns, paging, failed loads, the login
 * and profile checks before an article, the side menus and the location title. Some tests rewrite
 * the static base URL ConstantUrl.yuming to make loads fail.
 */
package selledex.longxiaoone.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;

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
import org.robolectric.shadows.ShadowToast;
import selledex.longxiaoone.R;
import selledex.longxiaoone.TestSupport;
import selledex.longxiaoone.activity.ColumnEditActivity;
import selledex.longxiaoone.activity.FullScreenActivity;
import selledex.longxiaoone.activity.LoginActivity;
import selledex.longxiaoone.activity.WanshanActivity;
import selledex.longxiaoone.activity.WebViewActivity;
import selledex.longxiaoone.adapter.NewsFragmentPagerAdapter;
import selledex.longxiaoone.base.BaseActivity;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.bean.Jsonmodel;
import selledex.longxiaoone.bean.LanModlenew;
import selledex.longxiaoone.bean.NewsMode;
import selledex.longxiaoone.tool.BaseTools;
import selledex.longxiaoone.tool.SharePreferenceStorageService;

@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {
    private LaborServer server;
    private FragmentActivity activity;
    private IndexFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // The host is not a BaseActivity, so the static storage the fragment reads is set up here
        // before any test opens the tab.
        BaseActivity.preferenceStorageService = SharePreferenceStorageService.newInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void freshInstallShowsTheDefaultColumnsAndTheFirstColumnsNewsAndBanner() throws Exception {
        open();
        assertEquals(Arrays.asList("建筑", "装修", "政策"), tabs(activity));
        // The first page holds ten news items, newest id first.
        assertEquals(Arrays.asList("12", "11", "10", "9", "8", "7", "6", "5", "4", "3"), ids());
        // Adapter position 1 is the first news item, id 12, as the article URL in the login test
        // also shows.
        assertEquals("新型模板提高周转次数", ((TextView) row(1).findViewById(R.id.item_title)).getText().toString());
        // The page's loading view is hidden once its list has loaded.
        assertEquals(View.GONE, news().detail_loading.getVisibility());
        assertTheBannerOpensItsFirstPage();
    }

    @Test
    public void theSecondTabShowsItsOwnColumnsNewsAndAPageShownAgainKeepsItsBanner() throws Exception {
        open();
        // The tab strip is the first child of the tab container, with one TextView per column in
        // order.
        LinearLayout strip = (LinearLayout) ((FrameLayout) activity.findViewById(R.id.tab)).getChildAt(0);
        strip.getChildAt(1).performClick();
        // Idling the main looper lets the pager switch pages before its current item is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.mViewPager)).getCurrentItem());
        // The second column lists only item 13, so its page has loaded its own news and not the
        // first column's.
        TestSupport.waitFor(() -> news(1).mAdapter != null && ids(news(1)).equals(Arrays.asList("13")));

        // Going to the third tab and back makes the first page show again, and its banner must
        // still be loaded there.
        strip.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        strip.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTheBannerOpensItsFirstPage();
    }

    @Test
    public void serverColumnsAreKeptForTheColumnEditor() throws Exception {
        open();
        // The server's columns reach shared storage under the key Column only after the load, so
        // the test waits for them.
        TestSupport.waitFor(() -> BaseTools.getObjectFromShare(activity, "Column") != null);
        List<String> names = new ArrayList<>();
        for (LanModlenew column : ((Jsonmodel) BaseTools.getObjectFromShare(activity, "Column")).getData()) {
            names.add(column.getName() + "=" + column.getValue() + "@" + column.getIndex());
        }
        // The server sends four columns, one more than the three tabs of a fresh install, and all
        // four are kept with their value and index.
        assertEquals(Arrays.asList("建筑=1@0", "装修=2@1", "政策=3@2", "招工=4@3"), names);

        activity.findViewById(R.id.button_more_columns).performClick();
        assertEquals(ColumnEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadMoreAppendsTheNextPageAndThenShowsTheEnd() throws Exception {
        open();
        // Scrolling to the last row triggers load more; the second page adds ids 2 and 1 at
        // indices 10 and 11.
        TestSupport.scrollToTheLastRow(news().mListView);
        TestSupport.waitFor(() -> ids().size() == 12);
        assertEquals(Arrays.asList("2", "1"), ids().subList(10, 12));
        // With no further page, the footer shows the end text.
        TestSupport.scrollToTheLastRow(news().mListView);
        assertTrue(shown("数据加载完啦~"));
    }

    @Test
    public void failedLoadsStopTheFooterAndTheSpinnerAndLoadMoreAsksForTheSamePageAgain() throws Exception {
        open();
        // Keeps the working base URL; the local name hides the server field.
        String server = ConstantUrl.yuming;
        ConstantUrl.yuming = "http://127.0.0.1:1";
        TestSupport.scrollToTheLastRow(news().mListView);
        // The failed load must leave currentPage at 1, so the next scroll asks for page 2 again
        // and the list reaches 12.
        TestSupport.waitFor(() -> news().currentPage == 1);
        ConstantUrl.yuming = server;
        TestSupport.scrollToTheLastRow(news().mListView);
        TestSupport.waitFor(() -> ids().size() == 12);

        ConstantUrl.yuming = "http://127.0.0.1:1";
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) news().getView().findViewById(R.id.swiperefresh);
        TestSupport.pullToRefresh(swipe);
        TestSupport.waitFor(() -> !swipe.isRefreshing());
        // A failed refresh keeps the rows already shown.
        assertEquals(12, ids().size());

        // an error reply without a list ("没有这个接口")
        ConstantUrl.yuming = server + "/none";
        // Clearing the toasts makes sure the one read below comes from this refresh.
        ShadowToast.reset();
        TestSupport.pullToRefresh(swipe);
        TestSupport.waitFor(() -> !swipe.isRefreshing());
        assertEquals("新闻列表数据获取失败", ShadowToast.getTextOfLatestToast());
        assertEquals(12, ids().size());
    }

    @Test
    public void newsRowOpensTheArticleOnlyForALoggedInCompleteProfile() throws Exception {
        open();
        // With nobody logged in, a tap opens the login screen.
        row(1).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // For this account the tap opens WanshanActivity, while the first account gets the
        // article.
        TestSupport.login("13800000005", "123456");
        row(1).performClick();
        assertEquals(WanshanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        TestSupport.login("13800000001", "123456");
        row(1).performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), article.getComponent().getClassName());
        // id=12 is the tapped item, and lb=1 is the value of the first column, as stored in the
        // column test above.
        assertEquals(ConstantUrl.yuming + "/labor/api/NewsInfo/toDetail?id=12&lb=1", article.getStringExtra("url"));
    }

    @Test
    public void titleBarButtonsOpenAndCloseTheSideMenus() throws Exception {
        open();
        View left = activity.findViewById(R.id.top_head);
        View right = activity.findViewById(R.id.top_more);
        // The right menu's text is not shown until the right button opens the menu.
        assertFalse(shown("更多"));
        left.performClick();
        assertTrue(fragment.side_drawer.isMenuShowing());
        // The left menu shows the app name.
        assertTrue(shown(activity.getString(R.string.app_name)));
        left.performClick();
        assertFalse(fragment.side_drawer.isMenuShowing());

        right.performClick();
        assertTrue(shown("更多"));
        right.performClick();
        assertFalse(shown("更多"));
    }

    @Test
    public void titleShowsTheCityOfTheFixAndDashesWithoutOne() throws Exception {
        open();
        // A location with error code 0 and a city is handed straight to the fragment's listener.
        AMapLocation fix = new AMapLocation("lbs");
        fix.setErrorCode(0);
        fix.setCity("合肥市");
        fragment.mLocationListener.onLocationChanged(fix);
        // The title update runs on the main looper, so the looper is idled before the title is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("合肥市", title());

        // locating again gives no fix here (no device)
        fragment.mLocationClient.startLocation();
        shadowOf(Looper.getMainLooper()).idle();
        // When locating fails, the title shows dashes.
        assertEquals("-----", title());
    }

    /** The 建筑 page's banner holds the server's two banners, and a tap on the first opens its page. */
    private void assertTheBannerOpensItsFirstPage() throws Exception {
        // The banner's pages sit in a ViewPager that is the first child of the banner container.
        ViewPager banner = (ViewPager) ((FrameLayout) news().getView().findViewById(R.id.banner)).getChildAt(0);
        TestSupport.waitFor(() -> banner.getAdapter() != null);
        assertEquals(2, banner.getAdapter().getCount());

        // A click on the first page view opens WebViewActivity with that banner's URL, which
        // carries id=2 and no column value.
        banner.getChildAt(0).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ConstantUrl.yuming + "/labor/api/NewsInfo/toDetail?id=2", page.getStringExtra("url"));
    }

    /** Opens the news tab on a fresh install, as MainActivitytest hosts it, and waits for the first news page. */
    private void open() throws Exception {
        activity = host();
        fragment = (IndexFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        TestSupport.waitFor(() -> news().mAdapter != null && ids().size() > 0);
    }

    /** The news tab as MainActivitytest hosts it. */
    public static FragmentActivity host() {
        // The FrameLayout gets R.id.content so the fragment can be added to it and later found by
        // that id. commitNow attaches the fragment at once, and idling the main looper runs
        // whatever the attach posted there.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout content = new FrameLayout(host);
        content.setId(R.id.content);
        host.setContentView(content);
        host.getSupportFragmentManager().beginTransaction().add(R.id.content, new IndexFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** The tab titles shown in the column strip. */
    public static List<String> tabs(FragmentActivity host) {
        LinearLayout strip = (LinearLayout) ((FrameLayout) host.findViewById(R.id.tab)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    private NewsFragment news() {
        return news(0);
    }

    private NewsFragment news(int page) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.mViewPager);
        // The tests read the returned fragment's adapter and views, so getItem must give that
        // position's own page instance.
        return (NewsFragment) ((NewsFragmentPagerAdapter) pager.getAdapter()).getItem(page);
    }

    private List<String> ids() {
        return ids(news());
    }

    /**
     * Collects the ids in the page adapter's list order.
     */
    private static List<String> ids(NewsFragment page) {
        List<String> ids = new ArrayList<>();
        for (NewsMode mode : page.mAdapter.newsList) {
            ids.add(mode.getId());
        }
        return ids;
    }

    /**
     * Views are not laid out on their own, so the list is measured and laid out at 480 by 4000
     * pixels before a view holder is looked up.
     */
    private View row(int position) {
        HaoRecyclerView list = news().mListView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.text_titlename)).getText().toString();
    }

    /**
     * findViewsWithText matches views whose text contains the given string, ignoring case. Only
     * the first match is checked for being shown with all its ancestors visible.
     */
    private boolean shown(String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty() && found.get(0).isShown();
    }
}
