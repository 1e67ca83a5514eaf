/*
 * Handles a tap on MoreActivity's banner: it calls com.umeng.a.f.b with a label, opens the first
 * banner through openBannerTarget with a null third argument, and logs the list size. The list
 * must not be empty, or get(0) throws.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.bean.BookShopBannerBean;
import com.belvitia.utils.LogUtils;

import java.util.List;

class MoreBannerClickListener implements View.OnClickListener {

    final MoreActivity activity;
    final List banners;

    MoreBannerClickListener(MoreActivity activity, List banners) {
        this.activity = activity;
        this.banners = banners;
    }

    @Override
    public void onClick(View view) {
        com.umeng.a.f.b(activity, "circle_new", activity.getString(R.string.mine_app));
        activity.openBannerTarget(activity, (BookShopBannerBean) banners.get(0), null);
        LogUtils.log("appdev", "list.size================" + banners.size());
    }

}
