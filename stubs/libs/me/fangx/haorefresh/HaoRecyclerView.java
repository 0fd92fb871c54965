// Small stand-in for me.fangx.haorefresh.HaoRecyclerView of the HaoRefresh library, which no
// registry serves; written from the app's calls.
package me.fangx.haorefresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A RecyclerView with a load-more footer. setAdapter wraps the app's adapter and adds one footer
 * row after its rows; the app's positions (and its own header at position 0) stay as they are,
 * and its notify calls are passed on. The footer holds the loading view (shown while a load is
 * running) and the end view (shown after loadMoreEnd); with neither showing it takes no height.
 * <p>
 * When scrolling stops (SCROLL_STATE_IDLE) with the app's last row visible, the listener's
 * onLoadMore() is called once: no further call until loadMoreComplete() or refreshComplete().
 * After loadMoreEnd() there are no calls until refreshComplete(). Needs a LinearLayoutManager.
 */
public class HaoRecyclerView extends RecyclerView {
    /** View type of the footer row; the app's adapters use small non-negative types. */
    private static final int TYPE_FOOTER = -0x4a0;

    private final LinearLayout footer;
    private View loadingView;
    private View endView;
    private LoadMoreListener loadMoreListener;
    private FooterAdapter wrapper;
    private boolean loading;
    private boolean ended;

    public HaoRecyclerView(Context context) {
        this(context, null);
    }

    public HaoRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HaoRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.VERTICAL);
        footer.setGravity(Gravity.CENTER);
        footer.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setFootLoadingView(View view) {
        loadingView = swapFooterView(loadingView, view);
    }

    public void setFootEndView(View view) {
        endView = swapFooterView(endView, view);
    }

    private View swapFooterView(View old, View view) {
        if (old != null) {
            footer.removeView(old);
        }
        if (view != null) {
            footer.addView(view);
        }
        updateFooter();
        return view;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapper != null) {
            wrapper.inner.unregisterAdapterDataObserver(wrapper.forward);
        }
        wrapper = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(wrapper);
    }

    /** A load has finished: hide the loading view and allow the next load. */
    public void loadMoreComplete() {
        loading = false;
        updateFooter();
    }

    /** There is nothing more to load: show the end view, and make no more calls. */
    public void loadMoreEnd() {
        loading = false;
        ended = true;
        updateFooter();
    }

    /** The list was reloaded from its first page: hide the footer and allow loads again. */
    public void refreshComplete() {
        loading = false;
        ended = false;
        updateFooter();
    }

    private void updateFooter() {
        if (loadingView != null) {
            loadingView.setVisibility(loading && !ended ? VISIBLE : GONE);
        }
        if (endView != null) {
            endView.setVisibility(ended ? VISIBLE : GONE);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadMoreListener == null || wrapper == null
                || loading || ended || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        int rows = wrapper.inner.getItemCount();
        if (rows > 0 && last >= rows - 1) {
            loading = true;
            updateFooter();
            loadMoreListener.onLoadMore();
        }
    }

    /** The app's adapter plus the footer row at the end. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private class FooterAdapter extends Adapter<ViewHolder> {
        final Adapter inner;
        final AdapterDataObserver forward = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start, count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start, count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start, count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start, count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                if (count == 1) {
                    notifyItemMoved(from, to);
                } else {
                    notifyDataSetChanged();
                }
            }
        };

        FooterAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(forward);
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == inner.getItemCount() ? TYPE_FOOTER : inner.getItemViewType(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                return new ViewHolder(footer) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position < inner.getItemCount()) {
                inner.onBindViewHolder(holder, position);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (holder.getItemViewType() != TYPE_FOOTER) {
                inner.onViewRecycled(holder);
            }
        }
    }
}
