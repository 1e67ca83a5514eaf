/*
 * Opens the profile of the user behind a praise notice with the notice's userid as the userid
 * extra. The intent uses the parent view group's context and is started through the adapter's
 * activity.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.bean.NoticeInfoBean;

class PraiseUserClickListener implements View.OnClickListener {
    final RingPraiseActivity.PraiseAdapter owner;
    final ViewGroup group;
    final NoticeInfoBean user;

    PraiseUserClickListener(RingPraiseActivity.PraiseAdapter praiseAdapter, ViewGroup vg, NoticeInfoBean bean) {
        owner = praiseAdapter;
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
