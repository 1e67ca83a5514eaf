/*
 * Tracks the landscape list's scroll position and switches chapters at either end. onScroll keeps
 * pendingCount at the last visible position. Unless a part change is in progress, it also syncs
 * pageIndex and the page counter with the first visible row. When scrolling stops,
 * onScrollStateChanged uses pendingCount to move to the next or previous part. On a fling, it
 * hides the bottom menu and applies the showRightCorner preference to the corner info.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.AbsListView;

class ReaderScrollListener implements AbsListView.OnScrollListener {
    /**
     * Holds the first visible position seen by the last onScroll, used to detect page changes.
     */
    int i;
    final ComicLandscapeViewActivity activity;

    ReaderScrollListener(ComicLandscapeViewActivity activity) {
        this.activity = activity;
        this.i = 0;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // With 20 pages, a last visible position of 21 moves to the next part, and a
            // pendingCount of 0 moves to the previous part.
            if (this.activity.pendingCount > this.activity.pageList.size()) {
                this.activity.goToNextPart();
            } else if (this.activity.pendingCount == 0) {
                this.activity.goToPrevPart();
            }
        }
        if (scrollState == SCROLL_STATE_FLING) {
            if (this.activity.bottomMenuView != null) {
                this.activity.bottomMenuView.setVisibility(View.INVISIBLE);
            }
            if (this.activity.systemInfoLayout != null) {
                if (this.activity.getBooleanPref("showRightCorner", true)) {
                    this.activity.systemInfoLayout.setVisibility(View.VISIBLE);
                } else {
                    this.activity.systemInfoLayout.setVisibility(View.GONE);
                }
            }
            this.activity.updateBannerVisibility();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Rows 0 and 1 visible give 0 + 2 - 1 = 1. The check below turns that into 0, so the start
        // of the list counts as the top.
        this.activity.pendingCount = firstVisibleItem + visibleItemCount - 1;
        if (this.activity.pendingCount == 1 && firstVisibleItem == 0) {
            this.activity.pendingCount = 0;
        }
        if (!this.activity.changingPart) {
            this.i = this.activity.landList.getFirstVisiblePosition();
            // The counter text is rewritten only when the first visible row differs from
            // pageIndex.
            if (this.activity.pageIndex != this.i) {
                this.activity.pageIndex = this.i;
                int pageNo = this.activity.getCurrentPage();
                this.activity.pageProgressView.setText(pageNo + "/" + this.activity.pageList.size());
            }
        }
    }
}
