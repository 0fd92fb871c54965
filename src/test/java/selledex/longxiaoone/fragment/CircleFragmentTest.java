/*
 * Checks CircleFragment's post feed inside a Robolectric-built BaseActivity against the server
 * that TestSupport starts. It covers row contents, inline comments that succeed, fail or are
 * refused, footer placement, the screens a tap opens, and recovery from failed loads. setUp starts
 * the server, logs in a fixed account, attaches the fragment and blocks until posts arrive, so
 * each test starts from a loaded feed. The fragment's adapter puts a header at position 0, so
 * row(n) shows the post that post(n) reads from circleList at index n - 1. Tests steer requests by
 * rewriting the static base URL ConstantUrl.yuming.
 */
package selledex.longxiaoone.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import labor.server.LaborServer;
import selledex.longxiaoone.R;
import selledex.longxiaoone.TestSupport;
import selledex.longxiaoone.activity.ReleaseTopActivity;
import selledex.longxiaoone.activity.TopicDetailsActivity;
import selledex.longxiaoone.adapter.MyAdapterCircleList;
import selledex.longxiaoone.base.BaseActivity;
import selledex.longxiaoone.bean.CircleModel;
import selledex.longxiaoone.bean.ConstantUrl;

@RunWith(RobolectricTestRunner.class)
public class CircleFragmentTest {
    /**
     * The failed-load test stops this server and stores a new one here, so tearDown stops
     * whichever instance is running.
     */
    private LaborServer server;
    private BaseActivity host;
    private RecyclerView list;
    private CircleFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // The account is logged in before the fragment exists, so the stored session is in place
        // for the fragment's first request and for comment posts.
        TestSupport.login("13800000001", "123456");
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so the list can be looked up on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment = new CircleFragment()).commitNow();
        list = (RecyclerView) host.findViewById(R.id.mListView);
        // Header and footer alone make two items, so a count of three or more means at least one
        // post has loaded.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Views are not laid out on their own here, so the list is measured and laid out at 480 by
     * 4000 pixels. A position outside the laid-out rows has no view holder, and the lookup returns
     * null.
     */
    private View row(int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private CircleModel post(int position) {
        return fragment.circleList.get(position - 1);
    }

    @Test
    public void feedShowsEachCounterInItsOwnView() {
        View row = row(1);
        CircleModel post = post(1);
        // The content view shows the summary behind a fixed prefix. Each counter is read from its
        // own view, so counters swapped between views fail.
        assertEquals("推荐" + post.getSummary(), ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(post.getVisitorNum() + "", ((TextView) row.findViewById(R.id.liulannum)).getText().toString());
        assertEquals(post.getCommentNum() + "", ((TextView) row.findViewById(R.id.pinglnum1)).getText().toString());
        assertEquals(post.getPraiseNum() + "", ((TextView) row.findViewById(R.id.dianzannum)).getText().toString());
    }

    @Test
    public void inlineCommentIsStoredAndShownUnderThePost() throws Exception {
        View row = row(1);
        ((EditText) row.findViewById(R.id.committext)).setText("明天我也去");
        row.findViewById(R.id.commitBut).performClick();
        // The comment is sent asynchronously, so the test waits for the success toast before it
        // looks at the row.
        TestSupport.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The row is laid out again to pick up the rebinding; the newest comment is the last child
        // of the comment container.
        LinearLayout comments = (LinearLayout) row(1).findViewById(R.id.linaddgz);
        View last = comments.getChildAt(comments.getChildCount() - 1);
        assertEquals("明天我也去", ((TextView) last.findViewById(R.id.comment_content)).getText().toString());
        // Matching the count that the details screen loads from the server shows the comment was
        // stored, not only added to the local list.
        assertEquals(post(1).getCommentsList().size(), storedComments(post(1).getId()));
    }

    /** The comments the server holds for the post, as its details page shows them. */
    private int storedComments(String id) throws Exception {
        TopicDetailsActivity details = Robolectric.buildActivity(TopicDetailsActivity.class,
                new Intent(host, TopicDetailsActivity.class).putExtra("circleId", id)).setup().get();
        ListView comments = (ListView) details.findViewById(R.id.commentList);
        // The details screen loads asynchronously, so its count is read only once the comment list
        // has an adapter.
        TestSupport.waitFor(() -> comments.getAdapter() != null);
        return comments.getAdapter().getCount();
    }

    @Test
    public void commentAnsweredWithAnErrorPageSaysItFailed() throws Exception {
        View row = row(1);
        ((EditText) row.findViewById(R.id.committext)).setText("明天我也去");
        // Because the base URL is static, this appended path redirects the comment request that
        // the click below sends.
        ConstantUrl.yuming += "/labor/img"; // where the server answers with a plain-text page
        row.findViewById(R.id.commitBut).performClick();
        TestSupport.waitFor(() -> "评论失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void footerTakesTheLastRowWithOrWithoutAHeader() {
        // This adapter has the same posts but no header until setHeaderView is called. Positions
        // therefore equal list indices, and with n posts the footer sits at position n.
        MyAdapterCircleList adapter = new MyAdapterCircleList(host, fragment.circleList);
        View footer = new View(host);
        adapter.setFooterView(footer);
        list.setAdapter(adapter);
        int last = adapter.getItemCount() - 1;
        assertEquals("推荐" + post(1).getSummary(), ((TextView) row(0).findViewById(R.id.tv_content)).getText().toString());
        list.scrollToPosition(last);
        assertSame(footer, row(last));
        // A header shifts every post down one position. With 11 posts, the footer moves from 11 to
        // 12, and position 11 shows circleList[10], which post(11) returns.
        adapter.setHeaderView(new View(host));
        list.scrollToPosition(last + 1);
        assertEquals("推荐" + post(last).getSummary(), ((TextView) row(last).findViewById(R.id.tv_content)).getText().toString());
        assertSame(footer, row(last + 1));
    }

    @Test
    public void emptyCommentIsRefusedAndNothingIsSent() throws Exception {
        int before = storedComments(post(1).getId());
        // The comment field was never filled, so the click must be refused before any request is
        // sent.
        row(1).findViewById(R.id.commitBut).performClick();
        TestSupport.waitFor(() -> "输入评论内容！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, storedComments(post(1).getId()));
    }

    @Test
    public void postOpensItsDetailsWithTheComments() throws Exception {
        CircleModel post = post(1);
        row(1).findViewById(R.id.ll_all).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TopicDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(post.getId(), intent.getStringExtra("circleId"));
        // Starting the screen from the recorded intent makes it load the post whose id the intent
        // carries.
        TopicDetailsActivity details = Robolectric.buildActivity(TopicDetailsActivity.class, intent).setup().get();
        ListView comments = (ListView) details.findViewById(R.id.commentList);
        TestSupport.waitFor(() -> comments.getAdapter() != null);
        assertEquals(post.getCommentsList().size(), comments.getAdapter().getCount());
        assertEquals(post.getSummary(), ((TextView) details.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void pictureTapOpensThePager() {
        View row = row(1);
        assertTrue(post(1).getFileList().size() > 0);
        row.findViewById(R.id.imagebiewa1).performClick();
        Dialog pager = ShadowDialog.getLatestDialog();
        assertNotNull(pager);
        assertTrue(pager.isShowing());
    }

    @Test
    public void titleBarButtonOpensThePublishScreen() {
        host.findViewById(R.id.rightview).performClick();
        assertEquals(ReleaseTopActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedLoadStopsItsSpinnerAndItsPageIsAskedForAgain() throws Exception {
        // With the server stopped the refresh fails, and the spinner must stop anyway.
        server.stop();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) host.findViewById(R.id.swiperefresh);
        TestSupport.pullToRefresh(swipe);
        TestSupport.waitFor(() -> !swipe.isRefreshing());

        server = TestSupport.startServer();
        String base = ConstantUrl.yuming;
        ConstantUrl.yuming = base + "/gone"; // the server answers with an error and no list
        loadMore();
        // The error reply must hide the footer's loading view again.
        TestSupport.waitFor(() -> !loadingShown());
        ConstantUrl.yuming = base;
        // Loading again at the working URL must ask for the page that failed, not the one after
        // it, so the list holds the 11 posts.
        loadMore();
        // header, the 11 posts, footer
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 13);
    }

    /** Scrolls to the end and lets the load-more delay pass. */
    private void loadMore() {
        // scrollToPosition jumps without changing the scroll state. After idling the main looper
        // to apply the jump, the idle state is reported by hand to trigger the load-more check,
        // and idleFor then runs the work posted with a delay.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Whether the footer's loading view shows. */
    private boolean loadingShown() {
        // The footer is the last adapter position, and its first child is the loading view.
        ViewGroup footer = (ViewGroup) row(list.getAdapter().getItemCount() - 1);
        return footer.getChildAt(0).getVisibility() == View.VISIBLE;
    }
}
