/*
 * Pages BookBlogFragment's list. onScrolled keeps the fragment's requestCount at the last visible
 * position. When scrolling goes idle with the final item visible and bNomoredata false, it
 * advances pageNo and calls loadBlogList. The layout manager must be a LinearLayoutManager, or the
 * cast throws ClassCastException.
 */
package com.belvitia.blog;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class BlogScrollListener extends RecyclerView.OnScrollListener {
    final BookBlogFragment owner;

    BlogScrollListener(BookBlogFragment bookBlogFragment) {
        super();
       owner = bookBlogFragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = owner.recyclerView.getLayoutManager();
        // Reads the fragment's own recyclerView rather than the argument; despite its type,
        // requestCount holds an adapter position, not a count.
        owner.requestCount = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // For example, 20 items give lastItem 19. bNomoredata stops paging even when that row
            // is visible.
            int lastItem = owner.adapter.getItemCount() - 1;
            if (owner.requestCount == lastItem && !owner.bNomoredata) {
                owner.pageNo = owner.pageNo + 1;
                owner.loadBlogList();
            }
        }
    }
}
