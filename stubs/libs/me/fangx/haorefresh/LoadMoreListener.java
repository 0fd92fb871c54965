// Small stand-in for me.fangx.haorefresh.LoadMoreListener of the HaoRefresh library, which no
// registry serves; written from the app's calls.
package me.fangx.haorefresh;

/** Called by HaoRecyclerView when the list is scrolled to its last item (see there). */
public interface LoadMoreListener {
    void onLoadMore();
}
