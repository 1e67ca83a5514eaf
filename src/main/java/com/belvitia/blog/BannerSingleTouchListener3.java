/*
 * Opens the banner that is showing on the pager when the pager gets a single tap.
 */
package com.belvitia.blog;

import com.belvitia.widget.MyViewPager;

class BannerSingleTouchListener3 implements MyViewPager.OnSingleTouchListener {
    final WeiboListFragment fragment;

    BannerSingleTouchListener3(WeiboListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSingleTouch() {
        if (fragment.bannerList.size() > 0) {
            // currentBannerIndex is taken modulo the number of banner views, so index 5 with 3
            // views picks banner 2.
            fragment.onBannerClick(
                    fragment.getActivity(), 
                    fragment.bannerList.get(fragment.currentBannerIndex % fragment.bannerViews.size()), 
                    "65");
        }
    }
}
