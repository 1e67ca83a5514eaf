/*
 * Opens the profile screen of the user behind a discussion notice and passes the notice's userid
 * as the userid extra. The intent is built from the parent view group's context but started
 * through the adapter's activity.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.bean.NoticeInfoBean;

class DiscussUserClickListener implements View.OnClickListener {
    final RingDiscussActivity.NoticeAdapter owner;
    final ViewGroup group;
    final NoticeInfoBean user;

    DiscussUserClickListener(RingDiscussActivity.NoticeAdapter noticeAdapter, ViewGroup vg, NoticeInfoBean bean) {
        owner = noticeAdapter;
        group = vg;
        user = bean;
    }

    @Override
    public void onClick(View v) {
        Intent talentIntent = new Intent(this.group.getContext(), TalentDetailActivity.class);
        talentIntent.putExtra("userid", this.user.userid);
        owner.activity.startActivity(talentIntent);
    }
}
