/*
 * Opens the banner under a single tap on the carousel pager. The pager's position grows without
 * bound, so it is reduced modulo the number of banner views: position 7 with 3 views opens banner
 * 1, and that same index is logged.
 */
package com.belvitia.blog;

import com.belvitia.activity.R;
import com.belvitia.widget.MyViewPager;

/**
 * viewPager的触摸监听
 *
 */
class BannerTouchListener3 implements MyViewPager.OnSingleTouchListener {

    final BookShopFragment2 owner;

    BannerTouchListener3(BookShopFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onSingleTouch() {
        if (owner.banners.size() > 0) {
            owner.onBannerClick(owner.getActivity(), owner.banners.get(owner.currentPosition % owner.bannerViews.size()), "58");
            com.umeng.a.f.b(owner.getActivity(), "bookshop_click",
                    String.format(owner.getString(R.string.bookshop_umeng_point), owner.currentPosition % owner.bannerViews.size()));
        }
    }
}
