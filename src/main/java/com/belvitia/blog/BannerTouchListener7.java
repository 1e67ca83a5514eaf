/*
 * Turns a single tap on the banner pager into a click on the page now shown, passing that page's
 * bean and view to fragment.onBannerAdClick.
 */
package com.belvitia.blog;

import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.widget.MyViewPager;

class BannerTouchListener7 implements MyViewPager.OnSingleTouchListener {
    final RecommendFragment2 fragment;

    BannerTouchListener7(final RecommendFragment2 fragment) {
        this.fragment = fragment;
    }

    public void onSingleTouch() {
        if (this.fragment.bannerList != null && this.fragment.bannerList.size() > 0) {
            // Example: currentPage 7 with 3 views gives index 1 of the shown pages.
            final BookShopBannerBean bookShopBannerBean = this.fragment.bannerPageBeans.get(this.fragment.currentPage % this.fragment.bannerViews.size());
            // The bean and the view are both taken at currentPage modulo the view count, so they
            // belong to the same page.
            this.fragment.onBannerAdClick(bookShopBannerBean, this.fragment.bannerViews.get(this.fragment.currentPage % this.fragment.bannerViews.size()));
        }
    }
}
