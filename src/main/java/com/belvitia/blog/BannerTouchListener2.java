/*
 * Turns a single tap on the banner pager into a banner click on the owning fragment, passing the
 * banner and the view at the current position.
 */
package com.belvitia.blog;

import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.widget.MyViewPager;

class BannerTouchListener2 implements MyViewPager.OnSingleTouchListener {
    final RecommendFragment owner;

    BannerTouchListener2(RecommendFragment recommendFragment) {
        this.owner = recommendFragment;
    }

    @Override
    public void onSingleTouch() {
        if (this.owner.banners != null && this.owner.banners.size() > 0) {
            // The position is wrapped by the number of banner views, so position 7 with 3 views
            // picks index 1 in both lists.
            BookShopBannerBean banner = this.owner.banners.get(this.owner.bannerPosition % this.owner.bannerViews.size());
            this.owner.onBannerClicked(banner, this.owner.bannerViews.get(this.owner.bannerPosition % this.owner.bannerViews.size()));
        }
    }
}
