/*
 * Turns a single tap on the banner pager into a banner click for the current page.
 */
package com.belvitia.activity;

import com.belvitia.widget.MyViewPager;

class EndPageBannerTouchListener implements MyViewPager.OnSingleTouchListener {
    final EndPageActivity activity;

    EndPageBannerTouchListener(EndPageActivity endPageActivity) {
        this.activity = endPageActivity;
    }

    @Override // com.belvitia.widget.MyViewPager.OnSingleTouchListener
    public void onSingleTouch() {
        if (this.activity.bannerList.size() > 0) {
            // currentPage is reduced modulo the view count, so with 3 views page 7 maps to index 1
            // in both the banner list and the view list.
            this.activity.onBannerClick(this.activity.bannerList.get(this.activity.currentPage % this.activity.views.size()), this.activity.views.get(this.activity.currentPage % this.activity.views.size()));
        }
    }
}
