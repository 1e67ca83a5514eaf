/*
 * On an adapter data change, and only if the pager's BannerPagerAdapter holds at least one real
 * item, it resets the pages, drops all child views, notifies the adapter (which clears its view
 * cache) and then refreshes the pages, in that order.
 */
package com.quadelia.bannerviewlib;

import android.database.DataSetObserver;

class BannerDataObserver extends DataSetObserver {
    final BannerViewPager viewPager;

    BannerDataObserver(BannerViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void onChanged() {
        if(viewPager.pagerAdapter != null && viewPager.pagerAdapter.getRealCount() > 0) {
            viewPager.resetPages();
            viewPager.removeAllViews();
            viewPager.pagerAdapter.notifyDataSetChanged();
            viewPager.refreshPages();
        }
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
    }
}
