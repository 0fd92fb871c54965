/*
 * Lays out each page's items side by side, each page a view-width wide, and scrolls to show the
 * current page. Children follow adapter order, so child i is item i % perPage of page i / perPage.
 * Touch-down on an item arms a long-press runnable that lifts it; the item then follows the finger
 * and on release swaps with the item under it. A short tap deletes through the adapter, and a
 * horizontal swipe longer than a quarter of the width turns the page. onTouchEvent, startDrag and
 * drop share pressed, dragged and the down point.
 */
package selledex.longxiaoone.ui.custom.pdgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import selledex.longxiaoone.ui.adapter.DragDropGridAdapter;

/**
 * A grid of the adapter's items, one page at a time (a sideways swipe turns the page). Press an
 * item and hold it to pick it up, drag it onto another item of the page and let go: the adapter
 * swaps the two and the grid is laid out again. A tap on an item hands it to the adapter's deleteItem.
 */
public class PagedDragDropGrid extends ViewGroup {
    /**
     * Touch and layout do nothing until setAdapter is called, and notifyDataSetChanged needs the
     * adapter to be non-null.
     */
    private DragDropGridAdapter adapter;
    private OnPageChangedListener pageChangedListener;
    private int currentPage = 0;
    /**
     * Cell height in px, from 48 dp. Every row is this tall, and each child is inset by cellMargin
     * on all sides within its cell.
     */
    private final int cellHeight;
    private final int cellMargin;
    private final int touchSlop;

    /**
     * pressed is the item under the finger at touch-down and is kept until up or cancel. dragged
     * is set from it only once the long-press timeout passes.
     */
    private View pressed;
    private View dragged;
    private float downX;
    private float downY;

    /**
     * Runs after the long-press timeout unless the finger moved past touchSlop or lifted first. It
     * dims the item and stops the parent from intercepting the rest of the gesture, so a scrolling
     * parent cannot take the moves.
     */
    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            dragged = pressed;
            dragged.setAlpha(0.6f);
            getParent().requestDisallowInterceptTouchEvent(true);
            invalidate();
        }
    };

    public PagedDragDropGrid(Context context) {
        this(context, null);
    }

    public PagedDragDropGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        cellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        cellMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The dragged item is drawn last, over the others.
        setChildrenDrawingOrderEnabled(true);
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        pageChangedListener = listener;
    }

    public void setAdapter(DragDropGridAdapter adapter) {
        this.adapter = adapter;
        // Setting an adapter rebuilds the children at once.
        notifyDataSetChanged();
    }

    /** Makes the items again from the adapter. */
    public void notifyDataSetChanged() {
        // Any drag in progress ends here, because pressed and dragged point at children that are
        // about to be removed.
        removeAllViews();
        pressed = null;
        dragged = null;
        for (int page = 0; page < adapter.pageCount(); page++) {
            for (int index = 0; index < adapter.itemCountInPage(page); index++) {
                addView(adapter.view(page, index));
            }
        }
        // Keeps the page in range after removals. From page 1 with 12 items left, pageCount is 1
        // and currentPage becomes 0. pageCount is at least 1, so the result is never negative.
        currentPage = Math.min(currentPage, adapter.pageCount() - 1);
        requestLayout();
    }

    private int itemsPerPage() {
        return adapter.rowCount() * adapter.columnCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is the tallest page's row count times cellHeight, at least one row when empty.
        // With 13 items, page 0 holds 12 (3 rows) and page 1 holds 1, so the view is 3 rows tall.
        int rows = 1;
        if (adapter != null) {
            for (int page = 0; page < adapter.pageCount(); page++) {
                int count = adapter.itemCountInPage(page);
                rows = Math.max(rows, (count + adapter.columnCount() - 1) / adapter.columnCount());
            }
            // Children of every page are measured to the same exact cell size, less the margin on
            // both sides.
            int cellWidth = width / adapter.columnCount();
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth - 2 * cellMargin, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cellHeight - 2 * cellMargin, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, rows * cellHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adapter == null) {
            return;
        }
        int width = r - l;
        int cellWidth = width / adapter.columnCount();
        for (int i = 0; i < getChildCount(); i++) {
            int page = i / itemsPerPage();
            int index = i % itemsPerPage();
            // Page p starts at p times the width. With width 400 and 4 columns, cellWidth is 100,
            // so child 13 (page 1, index 1) gets left 400 + 100 + cellMargin.
            int left = page * width + (index % adapter.columnCount()) * cellWidth + cellMargin;
            int top = (index / adapter.columnCount()) * cellHeight + cellMargin;
            getChildAt(i).layout(left, top, left + cellWidth - 2 * cellMargin, top + cellHeight - 2 * cellMargin);
        }
        // Scrolling again after every layout keeps the current page in view when the width
        // changes.
        scrollTo(currentPage * width, 0);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Moves the dragged child to the last draw slot and shifts the children after it down by
        // one. With 5 children and dragged at 1, the order is 0,2,3,4,1.
        int last = dragged == null ? -1 : indexOfChild(dragged);
        if (last < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return last;
        }
        return i >= last ? i + 1 : i;
    }

    /** The item of the current page under (x, y) of this view, other than skip; null if none. */
    private View itemAt(float x, float y, View skip) {
        // Only the current page's children are tested. x is relative to the view, so adding
        // getScrollX turns it into the layout coordinates the children were placed in.
        int first = currentPage * itemsPerPage();
        int end = Math.min(getChildCount(), first + itemsPerPage());
        for (int i = first; i < end; i++) {
            View child = getChildAt(i);
            if (child != skip && x + getScrollX() >= child.getLeft() && x + getScrollX() < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        // Every action returns true, so the grid keeps the whole gesture even when the down missed
        // all items; page swipes depend on that.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                pressed = itemAt(downX, downY, null);
                if (pressed != null) {
                    postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    // The translation is the offset from the down point, so the item follows the
                    // finger from where it was pressed.
                    dragged.setTranslationX(event.getX() - downX);
                    dragged.setTranslationY(event.getY() - downY);
                } else if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    // A move past touchSlop before the timeout cancels the pending lift, so a
                    // swipe never picks up an item.
                    removeCallbacks(startDrag);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Removing the callback stops a release made before the timeout from starting a
                // drag afterwards.
                removeCallbacks(startDrag);
                if (dragged != null) {
                    // On cancel the item drops with no target and goes back in place. On up over
                    // another item of this page, the two swap.
                    drop(event.getActionMasked() == MotionEvent.ACTION_UP ? itemAt(event.getX(), event.getY(), dragged) : null);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) > getWidth() / 4) {
                    // Only horizontal distance counts. At width 400, a release more than 100 px
                    // left of the down point shows the next page, and one more than 100 px right
                    // shows the previous page.
                    turnPage(event.getX() < downX ? currentPage + 1 : currentPage - 1);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP && pressed != null
                        && Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
                    // A tap is an up within touchSlop of the down point on a pressed item. The
                    // index passed is relative to the current page.
                    adapter.deleteItem(currentPage, indexOfChild(pressed) - currentPage * itemsPerPage());
                }
                pressed = null;
                return true;
            default:
                return true;
        }
    }

    /**
     * Resets the look first. A swap then rebuilds every child from the adapter's list; without a
     * target, a redraw alone clears the translation.
     */
    private void drop(View target) {
        View item = dragged;
        dragged = null;
        item.setAlpha(1f);
        item.setTranslationX(0);
        item.setTranslationY(0);
        if (target != null) {
            int first = currentPage * itemsPerPage();
            // Both indexes are made page-relative because swapItems adds the page offset back.
            adapter.swapItems(currentPage, indexOfChild(item) - first, indexOfChild(target) - first);
            notifyDataSetChanged();
        } else {
            invalidate();
        }
    }

    private void turnPage(int page) {
        // Out-of-range and same-page requests are ignored, so a swipe past the first or last page
        // does nothing and the listener hears only real changes.
        if (page < 0 || page >= adapter.pageCount() || page == currentPage) {
            return;
        }
        currentPage = page;
        scrollTo(currentPage * getWidth(), 0);
        if (pageChangedListener != null) {
            pageChangedListener.onPageChanged(this, currentPage);
        }
    }
}
