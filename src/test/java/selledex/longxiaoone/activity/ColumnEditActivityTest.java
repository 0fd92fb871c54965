/*
 * Drives the column editor under Robolectric against a local LaborServer, then feeds its
 * drag-and-drop grid synthetic touch streams built by tap and drag. The first two tests wait until
 * the index host has stored its column list in shared storage and only then open the editor. The
 * texts helper reads titles from a GridView's adapter but reads the drag grid child by child, so
 * both the chosen and the remaining columns compare as ordered lists. Each test starts its own
 * server in setUp, and tearDown stops it.
 */
package selledex.longxiaoone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import labor.server.LaborServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import selledex.longxiaoone.R;
import selledex.longxiaoone.TestSupport;
import selledex.longxiaoone.entity.TitleEntity;
import selledex.longxiaoone.fragment.IndexFragmentTest;
import selledex.longxiaoone.tool.BaseTools;
import selledex.longxiaoone.ui.custom.pdgrid.PagedDragDropGrid;

@RunWith(RobolectricTestRunner.class)
public class ColumnEditActivityTest {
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
    public void addingSwappingAndSavingColumnsChangesTheTabs() throws Exception {
        FragmentActivity index = IndexFragmentTest.host();
        // Polls until the index host has stored a "Column" entry in shared storage, so the editor
        // opens only after that background load has finished.
        TestSupport.waitFor(() -> BaseTools.getObjectFromShare(index, "Column") != null);
        index.findViewById(R.id.button_more_columns).performClick();
        // Robolectric records the intent instead of launching the activity, so the editor is built
        // by hand from that same intent.
        Intent open = shadowOf(index).getNextStartedActivity();
        ColumnEditActivity edit = Robolectric.buildActivity(ColumnEditActivity.class, open).setup().get();
        // Runs the main-looper work queued during setup so both grids are filled before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        PagedDragDropGrid chosen = (PagedDragDropGrid) edit.findViewById(R.id.column_edit_grid_gv);
        GridView others = (GridView) edit.findViewById(R.id.column_edit_gv_gvcolumn);
        // Starting split: three chosen columns in order, and one column left in the other grid.
        assertEquals(Arrays.asList("建筑", "装修", "政策"), texts(chosen));
        assertEquals(Arrays.asList("招工"), texts(others));

        // Clicking the only other column appends it to the end of the chosen grid and leaves the
        // other adapter empty.
        others.performItemClick(others.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("建筑", "装修", "政策", "招工"), texts(chosen));
        assertEquals(0, others.getAdapter().getCount());

        // Dropping item 0 on item 2 swaps the two rather than inserting: [A,B,C,D] becomes
        // [C,B,A,D], so B keeps its place.
        drag(chosen, 0, 2);
        assertEquals(Arrays.asList("政策", "装修", "建筑", "招工"), texts(chosen));

        // Saving starts MainActivitytest and finishes the editor. A freshly hosted index screen
        // then shows the saved order as its tabs.
        edit.findViewById(R.id.saveButton).performClick();
        assertEquals(MainActivitytest.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(edit.isFinishing());
        assertEquals(Arrays.asList("政策", "装修", "建筑", "招工"), IndexFragmentTest.tabs(IndexFragmentTest.host()));
    }

    @Test
    public void aTappedColumnGoesDownAndUpAgainAndLeavesTheTabs() throws Exception {
        FragmentActivity index = IndexFragmentTest.host();
        TestSupport.waitFor(() -> BaseTools.getObjectFromShare(index, "Column") != null);
        // Built with no intent at all; the asserts below show the editor still finds the columns
        // the index host stored.
        ColumnEditActivity edit = Robolectric.buildActivity(ColumnEditActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PagedDragDropGrid chosen = (PagedDragDropGrid) edit.findViewById(R.id.column_edit_grid_gv);
        GridView others = (GridView) edit.findViewById(R.id.column_edit_gv_gvcolumn);

        // Tapping chosen item 1 moves it out of the grid and appends it to the other list: three
        // chosen become two, and the other list grows from one to two.
        tap(chosen, 1);
        assertEquals(Arrays.asList("建筑", "政策"), texts(chosen));
        assertEquals(Arrays.asList("招工", "装修"), texts(others));
        // The item view comes from the adapter rather than getChildAt. Position 1 picks the second
        // other column, which is then appended to the chosen grid.
        others.performItemClick(others.getAdapter().getView(1, null, others), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("建筑", "政策", "装修"), texts(chosen));
        assertEquals(Arrays.asList("招工"), texts(others));

        // After the first chosen column is removed, two remain, and saving turns exactly those two
        // into the index tabs.
        tap(chosen, 0);
        edit.findViewById(R.id.saveButton).performClick();
        assertEquals(Arrays.asList("政策", "装修"), IndexFragmentTest.tabs(IndexFragmentTest.host()));
    }

    @Test
    public void aQuickTapDoesNotMoveAColumn() throws Exception {
        // A move that ends 60 ms after the press, well short of the long-press timeout, must not
        // start a drag, so the seeded order stays.
        ColumnEditActivity edit = Robolectric.buildActivity(ColumnEditActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PagedDragDropGrid chosen = (PagedDragDropGrid) edit.findViewById(R.id.column_edit_grid_gv);
        View from = chosen.getChildAt(0);
        View to = chosen.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        chosen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, centreX(from), centreY(from), 0));
        chosen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, centreX(to), centreY(to), 0));
        chosen.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, centreX(to), centreY(to), 0));
        // Two seconds of looper time let any delayed pick-up or animation callback fire before the
        // order is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("建筑", "装修", "政策"), texts(chosen));
    }

    /**
     * DOWN and UP 50 ms apart at the item's centre, short of a long press, so the grid sees a tap.
     */
    private static void tap(PagedDragDropGrid grid, int item) {
        View view = grid.getChildAt(item);
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, centreX(view), centreY(view), 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, centreX(view), centreY(view), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds item from until the grid picks it up, then drops it on item to. */
    private static void drag(PagedDragDropGrid grid, int from, int to) {
        View a = grid.getChildAt(from);
        View b = grid.getChildAt(to);
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, centreX(a), centreY(a), 0));
        // Advances the looper 100 ms past the long-press timeout while the finger is still down,
        // so the grid's delayed pick-up runs. The quick-tap test shows that a move made without
        // this wait leaves the order unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // Event times follow the advanced clock but keep DOWN time t, so all events belong to one
        // gesture.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, centreX(b), centreY(b), 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, centreX(b), centreY(b), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static float centreX(View item) {
        // Subtracts the parent's horizontal scroll to turn layout coordinates into touch
        // coordinates. For example, with scrollX 480, an item laid out at 500..600 is touched at x
        // 550 - 480 = 70.
        return (item.getLeft() + item.getRight()) / 2f - ((View) item.getParent()).getScrollX();
    }

    private static float centreY(View item) {
        // No vertical scroll correction is applied, so the grid must not be scrolled vertically.
        return (item.getTop() + item.getBottom()) / 2f;
    }

    private static List<String> texts(ViewGroup grid) {
        List<String> texts = new ArrayList<>();
        // A GridView is read through its adapter's TitleEntity items, so rows not yet laid out
        // still count. Any other group, here the drag grid, is read as a sequence of TextView
        // children.
        if (grid instanceof GridView) {
            GridView list = (GridView) grid;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                texts.add(((TitleEntity) list.getAdapter().getItem(i)).getTitleName());
            }
            return texts;
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            texts.add(((TextView) grid.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
