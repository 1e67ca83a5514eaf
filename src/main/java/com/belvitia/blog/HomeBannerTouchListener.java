/*
 * On a single tap, opens the banner at bannerIndex modulo the number of banner views, so the index
 * wraps around. Example: index 5 with 2 views selects entry 1.
 */
package com.belvitia.blog;

import com.belvitia.widget.MyViewPager;

class HomeBannerTouchListener implements MyViewPager.OnSingleTouchListener {
    final CommunityComicFragment fragment;

    HomeBannerTouchListener(CommunityComicFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void onSingleTouch() {
        if (this.fragment.bannerList.size() > 0) {
            this.fragment.onBannerClick(this.fragment.getActivity(), this.fragment.bannerList.get(this.fragment.bannerIndex % this.fragment.bannerViews.size()), "");
        }
    }
}
