/*
 * Single-tap handler for the banner pager that opens the banner now shown, via the fragment's
 * onBannerClick with tag "66".
 */
package com.belvitia.blog;

import com.belvitia.widget.MyViewPager;

class BannerSingleTouchListener implements  MyViewPager.OnSingleTouchListener {
    
    final BlogTabFragment owner;
    
    BannerSingleTouchListener(BlogTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSingleTouch() {
        if (this.owner.bannerList.size() > 0) {
            // bannerIndex can run past the banner count, so it wraps by the number of banner
            // views: index 7 with 3 views picks banner 1.
            this.owner.onBannerClick(owner.getActivity(), this.owner.bannerList.get(this.owner.bannerIndex % this.owner.bannerViews.size()), "66");
        }
    }
}
