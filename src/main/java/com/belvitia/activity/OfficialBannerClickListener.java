/*
 * Forwards a tap on an official notice row to the activity's openBannerTarget. It passes the
 * activity itself, the row's banner bean, and null as the third argument.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.bean.BookShopBannerBean;

class OfficialBannerClickListener implements View.OnClickListener {
    final RingOfficialActivity.NoticeAdapter owner;
    final BookShopBannerBean banner;

    OfficialBannerClickListener(RingOfficialActivity.NoticeAdapter noticeAdapter, BookShopBannerBean bean) {
        owner = noticeAdapter;
        banner = bean;
    }

    @Override
    public void onClick(View v) {
        owner.activity.openBannerTarget(owner.activity, banner, null);
    }
}
