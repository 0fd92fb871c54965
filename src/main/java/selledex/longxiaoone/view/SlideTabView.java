/*
 * Keeps a row of text tabs and a ViewPager in step in both directions. A tapped tab sets the
 * pager's current item, and the pager's page-change listener calls select, which colours the
 * matching tab and scrolls it toward the middle. initTab must run before the view does anything,
 * since it builds the tabs and attaches to the pager. Calling it again detaches from the previous
 * pager and rebuilds the row.
 */
package selledex.longxiaoone.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import selledex.longxiaoone.R;

/**
 * A row of tab titles that scrolls sideways. Tapping a title turns the pager to that page; the
 * title of the pager's current page is coloured.
 */
public class SlideTabView extends HorizontalScrollView {
    /**
     * The single child a HorizontalScrollView allows; tab i is child i, which select relies on to
     * map a page index to its tab.
     */
    private LinearLayout tabs;
    private ViewPager pager;

    /**
     * Kept in a field so initTab can remove this same instance from an earlier pager.
     */
    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public SlideTabView(Context context) {
        this(context, null);
    }

    public SlideTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows one tab per title, tied to pager; a second call replaces the tabs. */
    public void initTab(List<String> titles, ViewPager viewPager) {
        // Without this, an old pager would keep recolouring the rebuilt tabs.
        if (pager != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
        pager = viewPager;
        pager.addOnPageChangeListener(pageListener);
        tabs.removeAllViews();
        // 12dp turned into pixels for the side padding, e.g. 24 pixels at a density of 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tab.setPadding(padding, 0, padding, 0);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tab is not coloured here; the pager's page change calls select, which
                    // does that.
                    pager.setCurrentItem(index);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Colours the tab of the page already showing, because onPageSelected fires only on later
        // changes.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setTextColor(getResources().getColor(i == position ? R.color.textBlueDark : R.color.black));
        }
        // A page index past the last tab, as when the pager has more pages than titles, leaves
        // every tab black and skips the scroll.
        if (position < tabs.getChildCount()) {
            View tab = tabs.getChildAt(position);
            // Lines up the centre of the tab with the centre of the view. For a tab at left 400
            // and 100 wide in a 360-wide view, the scroll is 400 - 130 = 270, which puts the tab
            // at 130 to 230 on screen. The scroll view limits the result to its scroll range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }
}
