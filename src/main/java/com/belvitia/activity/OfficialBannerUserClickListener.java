/*
 * Opens the profile screen of the user who posted an official notice and sends the banner's
 * noticeuserid as userid.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.bean.BookShopBannerBean;

class OfficialBannerUserClickListener implements View.OnClickListener {
    final RingOfficialActivity.NoticeAdapter owner;
    final ViewGroup group;
    final BookShopBannerBean banner;

    OfficialBannerUserClickListener(RingOfficialActivity.NoticeAdapter noticeAdapter, ViewGroup vg, BookShopBannerBean bean) {
        owner = noticeAdapter;
        group = vg;
        banner = bean;
    }

    @Override
    public void onClick(View v) {
        // The intent's context comes from the parent view group, while the launch goes through the
        // adapter's activity.
        Intent talentIntent = new Intent(this.group.getContext(), TalentDetailActivity.class);
        talentIntent.putExtra("userid", this.banner.noticeuserid);
        owner.activity.startActivity(talentIntent);
    }
}
