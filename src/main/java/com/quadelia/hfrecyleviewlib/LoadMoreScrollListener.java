/*
 * Fires onLoadMore when a downward scroll leaves the list unable to scroll further down, and
 * onScrolledToTop when an upward scroll reaches the top.
 */
package com.quadelia.hfrecyleviewlib;

import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener that asks for the next page once the list is scrolled to its end. It asks
 * once until loadComplete() reports that the page has been handled.
 */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    private boolean loading;

    /** The list reached its last row: load the next page. */
    public abstract void onLoadMore();

    /** The list is back at its first row. */
    public abstract void onScrolledToTop();

    /** The requested page has been handled. */
    public void loadComplete() {
        loading = false;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0 && !loading && !recyclerView.canScrollVertically(1)) {
            // The flag blocks further load requests until loadComplete() clears it; if
            // loadComplete() is never called, onLoadMore never fires again.
            loading = true;
            onLoadMore();
        } else if (dy < 0 && !recyclerView.canScrollVertically(-1)) {
            onScrolledToTop();
        }
    }
}
