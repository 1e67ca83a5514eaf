/*
 * Click handler for the reading-screen ad. After an event call, it opens the target of the first
 * banner in the list given at construction.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.bean.BookShopBannerBean;

import java.util.List;

/**
 * 广告点击：上报后打开广告目标。
 */
class PortraitAdClickListener implements View.OnClickListener {
    final ComicPortraitViewActivity activity;
    final List books;

    PortraitAdClickListener(ComicPortraitViewActivity activity, List list) {
        this.activity = activity;
        this.books = list;
    }

    @Override
    public void onClick(View view) {
        com.umeng.a.f.b(this.activity, "advertisement", activity.getString(R.string.umeng_read_ad));
        // Only element 0 is used. The list must be non-empty and that element must be a
        // BookShopBannerBean, or get or the cast throws.
        this.activity.openBannerTarget(this.activity, (BookShopBannerBean) this.books.get(0), null);
    }
}
