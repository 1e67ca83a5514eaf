/*
 * Opens the target of a tapped ad banner through the hosting activity, passing the fixed tag "9".
 */
package com.belvitia.adapter;

import android.view.View;

import com.belvitia.activity.BaseActivity;
import com.belvitia.bean.BookShopBannerBean;

class BannerClickListener implements View.OnClickListener {
    final VideoHomeAdapter adapter;
    final BookShopBannerBean banner;
    BannerClickListener(VideoHomeAdapter adapter, BookShopBannerBean banner) {
        this.adapter = adapter;
        this.banner = banner;
    }

    /**
     * The adapter's context must be a BaseActivity, or the cast throws ClassCastException.
     */
    @Override
    public void onClick(View v) {
        ((BaseActivity) adapter.context).openBannerTarget(adapter.context, banner, "9");
    }
}
