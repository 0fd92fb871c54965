/*
 * Tests the screen that lists a user's own published talents and projects across two tabs, each
 * with its own RecyclerView, swipe refresh and empty view. open logs in a seed user and polls the
 * activity's adapters and backing lists directly; row lays a list out at a fixed size and reads
 * one bound row. Deletions go through a confirmation dialog answered via ShadowDialog. Failures
 * are forced by stopping the server, by pointing ConstantUrl.yuming at an unreachable port, or by
 * prefixing a path that answers with a plain-text page.
 */
package selledex.longxiaoone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import labor.server.LaborServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import selledex.longxiaoone.R;
import selledex.longxiaoone.TestSupport;
import selledex.longxiaoone.adapter.MyAdapterProjectListDel;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.bean.ProjectModel;
import selledex.longxiaoone.bean.TalentModel;

@RunWith(RobolectricTestRunner.class)
public class MyReportActivityTest {
    private LaborServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the screen for seed user 13800000002 (4 talents, 3 projects) and waits for both lists. */
    private MyReportActivity open() throws Exception {
        TestSupport.login("13800000002", "123456");
        final MyReportActivity a = Robolectric.buildActivity(MyReportActivity.class).setup().get();
        // Position 0 in each list is a header, so counts of 5 and 4 mean 4 talents and 3 projects
        // are loaded.
        TestSupport.waitFor(() -> a.mAdapterTal.getItemCount() == 5 && a.mAdapterPro.getItemCount() == 4);
        return a;
    }

    private static View row(MyReportActivity a, int list, int position) {
        RecyclerView view = (RecyclerView) a.findViewById(list);
        // The fixed 480 by 4000 size binds every row of these short lists before one is looked up
        // by position.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(MyReportActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> talentNames(MyReportActivity a) {
        List<String> names = new ArrayList<>();
        // Reads the activity's backing list rather than the views, so deletions show without a
        // relayout.
        for (TalentModel t : a.listTal) {
            names.add(t.getUserName());
        }
        return names;
    }

    private static List<String> projectTitles(MyReportActivity a) {
        List<String> titles = new ArrayList<>();
        for (ProjectModel p : a.listPro) {
            titles.add(p.getTitle());
        }
        return titles;
    }

    private static void answer(int button) {
        // Clicks the given button in the most recent dialog, here the delete confirmation.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void showsOwnTalentsAndProjectsInTwoTabs() throws Exception {
        MyReportActivity a = open();

        View talent = row(a, R.id.mListView, 1);
        assertEquals("李木工", text(talent, R.id.rencainame));
        // The job tag is a child view inside the linaddgz container of the row.
        assertEquals("木工", text(talent.findViewById(R.id.linaddgz), R.id.btnview));
        assertEquals(View.VISIBLE, a.findViewById(R.id.mListView).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.swiperefreshpro).getVisibility());

        // The project tab hides the talent swipe container and shows the project list; the talent
        // tab reverses that.
        a.findViewById(R.id.xingmu_fabu).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.swiperefresh).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.mListViewpro).getVisibility());
        View project = row(a, R.id.mListViewpro, 1);
        assertEquals("瑶海区仓库搬运", text(project, R.id.rencainame));
        assertEquals("2018-05-09 10:00:00", text(project, R.id.time));
        assertEquals("搬运工", text(project.findViewById(R.id.linaddgz), R.id.btnview));

        a.findViewById(R.id.rencai_fabu).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.swiperefresh).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.swiperefreshpro).getVisibility());
    }

    @Test
    public void tappingARowOpensItsDetailPage() throws Exception {
        MyReportActivity a = open();

        row(a, R.id.mListView, 1).findViewById(R.id.linlay).performClick();
        Intent talent = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), talent.getComponent().getClassName());
        // A row tap opens WebViewActivity with a detail URL ending in that row's id.
        assertTrue(talent.getStringExtra("url").endsWith("/labor/api/PersonInfo/toDetail?id=14"));

        row(a, R.id.mListViewpro, 1).findViewById(R.id.linlay).performClick();
        Intent project = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), project.getComponent().getClassName());
        assertTrue(project.getStringExtra("url").endsWith("/labor/api/BusProject/toDetail?id=9"));
    }

    @Test
    public void deletingTheSecondEntryAfterCancellingTheFirstDeletesTheSecond() throws Exception {
        final MyReportActivity a = open();

        // Cancelling the first row's confirmation must not carry over. Confirming on row 2 then
        // removes the second talent, so four become three and the first is kept.
        row(a, R.id.mListView, 1).findViewById(R.id.delect).performClick();
        answer(R.id.prompf_cancle);
        row(a, R.id.mListView, 2).findViewById(R.id.delect).performClick();
        answer(R.id.prompf_yes);
        TestSupport.waitFor(() -> a.listTal.size() == 3);
        assertEquals(Arrays.asList("李木工", "李抹灰", "李瓦工"), talentNames(a));

        row(a, R.id.mListViewpro, 1).findViewById(R.id.delect).performClick();
        answer(R.id.prompf_cancle);
        row(a, R.id.mListViewpro, 2).findViewById(R.id.delect).performClick();
        answer(R.id.prompf_yes);
        // The same cancel-then-confirm sequence on projects removes the second one, leaving two.
        TestSupport.waitFor(() -> a.listPro.size() == 2);
        assertEquals(Arrays.asList("瑶海区仓库搬运", "庐阳区商铺装修"), projectTitles(a));
    }

    @Test
    public void footerTakesTheLastRowWithOrWithoutAHeader() throws Exception {
        MyReportActivity a = open();
        // With the header at 0 and four talents at 1 to 4, the footer added after them lands at
        // position 5.
        View footer = new View(a);
        a.mAdapterTal.setFooterView(footer);
        assertEquals("李瓦工", text(row(a, R.id.mListView, 4), R.id.rencainame));
        assertSame(footer, row(a, R.id.mListView, 5));

        // A fresh adapter over the same list has no header, so the first project sits at 0. Adding
        // a footer must not shift it, and the footer takes position 3 after the three projects.
        MyAdapterProjectListDel projects = new MyAdapterProjectListDel(a, a.listPro);
        ((RecyclerView) a.findViewById(R.id.mListViewpro)).setAdapter(projects);
        assertEquals("瑶海区仓库搬运", text(row(a, R.id.mListViewpro, 0), R.id.rencainame));
        projects.setFooterView(footer = new View(a));
        assertEquals("瑶海区仓库搬运", text(row(a, R.id.mListViewpro, 0), R.id.rencainame));
        assertSame(footer, row(a, R.id.mListViewpro, 3));
    }

    @Test
    public void deleteAnsweredWithAnErrorPageSaysItFailedAndKeepsTheEntry() throws Exception {
        final MyReportActivity a = open();
        ConstantUrl.yuming += "/labor/img"; // where the server answers with a plain-text page
        row(a, R.id.mListView, 1).findViewById(R.id.delect).performClick();
        answer(R.id.prompf_yes);
        TestSupport.waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the recorded toasts so the second wait sees the project delete's toast rather
        // than the talent one.
        ShadowToast.reset();
        row(a, R.id.mListViewpro, 1).findViewById(R.id.delect).performClick();
        answer(R.id.prompf_yes);
        TestSupport.waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        // Both lists keep every entry after the failed deletes: 4 talents and 3 projects.
        assertEquals(4, a.listTal.size());
        assertEquals(3, a.listPro.size());
    }

    @Test
    public void emptyListsSayNoDataAndAFailedRequestSaysError() throws Exception {
        // This seed user has published nothing, so both tabs show the no-data text.
        TestSupport.login("13800000005", "123456");
        final MyReportActivity a = Robolectric.buildActivity(MyReportActivity.class).setup().get();
        TestSupport.waitFor(() -> "暂无数据".equals(text(a, R.id.messtips)) && "暂无数据".equals(text(a, R.id.messtipspro)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.enptyrel).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.enptyrelpro).getVisibility());

        // With the server stopped, a second screen's loads fail and both tabs show the
        // request-error text.
        server.stop();
        final MyReportActivity b = Robolectric.buildActivity(MyReportActivity.class).setup().get();
        TestSupport.waitFor(() -> "请求错误".equals(text(b, R.id.messtips)) && "请求错误".equals(text(b, R.id.messtipspro)));
        assertEquals(View.VISIBLE, b.findViewById(R.id.enptyrel).getVisibility());
    }

    private static void refresh(MyReportActivity a, int swipe) throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) a.findViewById(swipe);
        TestSupport.pullToRefresh(layout);
    }

    @Test
    public void aFailedRefreshStopsTheSpinnersAndTheListsStillScroll() throws Exception {
        final MyReportActivity a = open();
        // The server stops only after the first loads, so just the refreshes fail. The final
        // scrollBy must then run without throwing on the emptied list.
        server.stop();
        refresh(a, R.id.swiperefresh);
        refresh(a, R.id.swiperefreshpro);
        TestSupport.waitFor(() -> "请求错误".equals(text(a, R.id.messtips)) && "请求错误".equals(text(a, R.id.messtipspro)));
        assertFalse(((SwipeRefreshLayout) a.findViewById(R.id.swiperefresh)).isRefreshing());
        assertFalse(((SwipeRefreshLayout) a.findViewById(R.id.swiperefreshpro)).isRefreshing());
        ((RecyclerView) a.findViewById(R.id.mListView)).scrollBy(0, 400);
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgain() throws Exception {
        String token = TestSupport.login("13800000002", "123456").getToken("13800000002");
        // Seven more talents on top of this user's four make eleven, one past a first page of ten,
        // so exactly one is left for load-more.
        for (int n = 0; n < 7; n++) {
            new OkHttpClient().newCall(new Request.Builder().url(ConstantUrl.yuming + "/labor/api/PersonInfo/iPersonInfo").addHeader("token", token)
                    .post(new FormBody.Builder().add("parentid", "340104").add("personTypeId", "111").build()).build()).execute().close();
        }
        final MyReportActivity a = Robolectric.buildActivity(MyReportActivity.class).setup().get();
        // A backing list of 10 is the first page.
        TestSupport.waitFor(() -> a.listTal.size() == 10);
        String url = ConstantUrl.yuming;
        ConstantUrl.yuming = "http://127.0.0.1:1";
        loadMoreTalents(a);
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 1);
        ConstantUrl.yuming = url;
        loadMoreTalents(a);
        TestSupport.waitFor(() -> a.listTal.size() == 11);
    }

    private static void loadMoreTalents(MyReportActivity a) {
        RecyclerView talents = (RecyclerView) a.findViewById(R.id.mListView);
        // Lays the list out first, so the scroll below acts on a measured view.
        row(a, R.id.mListView, 1);
        talents.scrollToPosition(talents.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Reporting the idle scroll state at the footer triggers load-more. A second of looper
        // time lets the delayed request start.
        talents.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void anExpiredSessionSaysRequestErrorInBothTabs() throws Exception {
        // A token the server rejects makes the requests of both tabs fail.
        TestSupport.login("13800000002", "123456").setToken("13800000002", "expired");
        final MyReportActivity a = Robolectric.buildActivity(MyReportActivity.class).setup().get();
        TestSupport.waitFor(() -> "请求错误".equals(text(a, R.id.messtips)) && "请求错误".equals(text(a, R.id.messtipspro)));
    }
}
