/*
 * Checks the bill list screen's paging, refresh and error states against a local LaborServer.
 * Bills are created over OkHttp by publishing a project and marking its prepay as paid;
 * storedBills reads them back ten per page as the expected rows. The screen's RecyclerView keeps a
 * header at position 0 and a footer at the last position. shownBills lays the list out at a fixed
 * size and reads the rows between them, and endShown looks in the footer for the end-of-data text.
 * Some tests rewrite the static ConstantUrl.yuming to an unreachable port to force failures.
 */
package selledex.longxiaoone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import labor.server.LaborServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import selledex.longxiaoone.R;
import selledex.longxiaoone.TestSupport;
import selledex.longxiaoone.bean.ConstantUrl;
import selledex.longxiaoone.bean.MoneyModel;
import selledex.longxiaoone.event.request.MoneyResponse;

@RunWith(RobolectricTestRunner.class)
public class MoneyDetailActivityTest {
    private LaborServer server;
    /**
     * Session token of the logged-in user, sent as the token header on direct server calls.
     */
    private String token;
    private MoneyDetailActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open(String userName) throws Exception {
        // Keeps the login token for post, then starts the screen. Its first load runs in the
        // background, so callers wait on the adapter count.
        token = TestSupport.login(userName, "123456").getToken(userName);
        activity = Robolectric.buildActivity(MoneyDetailActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.mListView);
    }

    /** Publishes a project and has it paid, which books a bill for the user. */
    private void payForProject(int n) throws Exception {
        // The response is closed at once because only its effect on the server matters. markPaid
        // then turns the newest prepay id into a paid bill.
        post("BusProject/iProject", new FormBody.Builder().add("title", "项目" + n).add("parentid", "340104").build()).close();
        server.markPaid(server.lastPrepayId());
    }

    private Response post(String path, FormBody body) throws Exception {
        // Goes straight to the server rather than through the app, using whatever base URL is
        // current at call time.
        return new OkHttpClient().newCall(new Request.Builder().url(ConstantUrl.yuming + "/labor/api/" + path)
                .addHeader("token", token).post(body).build()).execute();
    }

    /** Every bill the server holds for the user, page after page. */
    private List<MoneyModel> storedBills() throws Exception {
        List<MoneyModel> all = new ArrayList<>();
        // Pages from 1 with ten rows per page, and a short page ends the loop. With 12 bills, page
        // 1 gives 10 and page 2 gives 2, so two calls are made. A full last page costs one more
        // call that returns an empty list.
        for (int page = 1; ; page++) {
            try (Response response = post("MemberUser/querybill",
                    new FormBody.Builder().add("page", "" + page).add("limit", "10").build())) {
                List<MoneyModel> rows = new Gson().fromJson(response.body().string(), MoneyResponse.class).getResult();
                all.addAll(rows);
                if (rows.size() < 10) {
                    return all;
                }
            }
        }
    }

    private void layout() {
        // An exact 480 by 8000 size makes the RecyclerView bind every row of these short lists.
        // Without it, findViewHolderForAdapterPosition would return null for rows that were never
        // laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
    }

    /** The rows the user sees (header and footer left out). */
    private List<String> shownBills() {
        layout();
        List<String> rows = new ArrayList<>();
        // Reads positions 1 to count-2, skipping the header at 0 and the footer at the end.
        for (int position = 1; position < list.getAdapter().getItemCount() - 1; position++) {
            View row = list.findViewHolderForAdapterPosition(position).itemView;
            rows.add(text(row, R.id.depict) + "|" + text(row, R.id.payTime) + "|" + text(row, R.id.amountMoney));
        }
        return rows;
    }

    private static List<String> asShown(List<MoneyModel> bills) {
        List<String> rows = new ArrayList<>();
        for (MoneyModel bill : bills) {
            rows.add(bill.getDepict() + "|" + bill.getPayTime() + "|" + bill.getAmountMoney());
        }
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Scrolls to the end and lets the load-more delay pass. */
    private void loadMore() {
        // Scrolling to the footer and then reporting the idle scroll state triggers load-more. A
        // second of looper time then lets the delayed request start.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private boolean endShown() {
        layout();
        // Looks through the footer's direct children for the end-of-data text. Returns whether
        // that text is visible, or false if it isn't there.
        ViewGroup footer = (ViewGroup) list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
        for (int i = 0; i < footer.getChildCount(); i++) {
            View child = footer.getChildAt(i);
            if (child instanceof TextView && "数据加载完啦~".equals(((TextView) child).getText().toString())) {
                return child.getVisibility() == View.VISIBLE;
            }
        }
        return false;
    }

    private void pullToRefresh() throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swiperefresh);
        TestSupport.pullToRefresh(swipe);
    }

    @Test
    public void billsComePageByPageAndStopAtTheEnd() throws Exception {
        token = TestSupport.login("13800000001", "123456").getToken("13800000001");
        // Nine paid projects on top of this user's three existing bills give the twelve checked
        // below, enough to span two pages of ten.
        for (int n = 0; n < 9; n++) {
            payForProject(n);
        }
        List<String> stored = asShown(storedBills());
        assertEquals(12, stored.size());
        open("13800000001");
        // 12 items are the first 10 bills plus header and footer; after load-more, 14 items hold
        // all 12 bills.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(stored.subList(0, 10), shownBills());
        // The end-of-data text stays hidden while more pages remain.
        assertFalse(endShown());
        loadMore();
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 14);
        assertEquals(stored, shownBills());
        TestSupport.waitFor(this::endShown);
        // Another load-more at the end must neither fetch nor duplicate rows.
        loadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(stored, shownBills());
    }

    @Test
    public void pullToRefreshShowsANewBillOnTop() throws Exception {
        open("13800000001");
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 2);
        payForProject(1);
        // The wait compares against the server's current bills on every poll. It passes only once
        // the refresh has replaced the list, with the new bill at the top.
        pullToRefresh();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swiperefresh);
        TestSupport.waitFor(() -> !swipe.isRefreshing() && shownBills().equals(asShown(storedBills())));
        assertEquals("项目发布：项目1", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.depict));
    }

    @Test
    public void failedRefreshStopsTheSpinner() throws Exception {
        token = TestSupport.login("13800000001", "123456").getToken("13800000001");
        for (int n = 0; n < 9; n++) {
            payForProject(n);
        }
        open("13800000001");
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 2);
        // Port 1 on loopback refuses connections, so the refresh request fails.
        ConstantUrl.yuming = "http://127.0.0.1:1";
        pullToRefresh();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swiperefresh);
        TestSupport.waitFor(() -> !swipe.isRefreshing());
        assertEquals("请求错误", ((TextView) activity.findViewById(R.id.messtips)).getText().toString());
        // The emptied list still scrolls: it no longer shows rows it has dropped.
        list.scrollBy(0, 400);
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgain() throws Exception {
        token = TestSupport.login("13800000001", "123456").getToken("13800000001");
        for (int n = 0; n < 9; n++) {
            payForProject(n);
        }
        List<String> stored = asShown(storedBills());
        open("13800000001");
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 12);
        // Keeps the real base URL so it can be restored after the failed load.
        String server = ConstantUrl.yuming;
        ConstantUrl.yuming = "http://127.0.0.1:1";
        loadMore();
        // One toast marks the failed load. Once the URL is restored, the same scroll asks again
        // and the list reaches all 12 bills.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 1);
        ConstantUrl.yuming = server;
        loadMore();
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 14);
        assertEquals(stored, shownBills());
    }

    @Test
    public void anExpiredSessionSaysRequestError() throws Exception {
        // Replaces the stored token with one the server rejects, so the first load fails and the
        // empty view shows the request-error text.
        TestSupport.login("13800000001", "123456").setToken("13800000001", "expired");
        activity = Robolectric.buildActivity(MoneyDetailActivity.class).setup().get();
        TestSupport.waitFor(() -> "请求错误".equals(((TextView) activity.findViewById(R.id.messtips)).getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.enptyrel).getVisibility());
    }

    @Test
    public void emptyBillListShowsTheEmptyView() throws Exception {
        // This seed user has no bills. The empty view shows the no-data text and image, and the
        // adapter holds only header and footer (2 items).
        open("13800000002");
        View empty = activity.findViewById(R.id.enptyrel);
        TestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", ((TextView) activity.findViewById(R.id.messtips)).getText().toString());
        assertEquals(R.drawable.nodata, shadowOf(((ImageView) activity.findViewById(R.id.icon_image)).getDrawable()).getCreatedFromResId());
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
