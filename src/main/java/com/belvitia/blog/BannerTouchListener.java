/*
 * On a single tap on the banner pager, opens the banner at currentBannerIndex modulo the number of
 * banner views, so a growing index wraps around.
 */
package com.belvitia.blog;

import com.belvitia.widget.MyViewPager;

class BannerTouchListener implements MyViewPager.OnSingleTouchListener {
    final CommunityCircleFragment fragment;

    BannerTouchListener(CommunityCircleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSingleTouch() {
        if (this.fragment.bannerList.size() > 0) {
            // Example: index 7 with 3 banner views selects bannerList entry 1.
            this.fragment.onBannerClick(this.fragment.getActivity(), this.fragment.bannerList.get(this.fragment.currentBannerIndex % this.fragment.bannerViews.size()), "");
        }
    }
}
