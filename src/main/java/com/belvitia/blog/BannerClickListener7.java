/*
 * Handles a tap on the single top image shown when there is only one banner. It opens the first
 * banner with group "58" and logs index 0; with no banners nothing happens.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.activity.R;

/**
 * 只有一张图片时的点击事件
 *
 */
class BannerClickListener7 implements View.OnClickListener {
    final BookShopFragment2 owner;

    BannerClickListener7(BookShopFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.banners.size() > 0) {
            owner.onBannerClick(owner.getActivity(), owner.banners.get(0), "58");
            com.umeng.a.f.b(owner.getActivity(), "bookshop_click", String.format(owner.getString(R.string.bookshop_umeng_point), 0));
        }
    }
}
