/*
 * Opens the profile screen (TalentDetailActivity) of the user who wrote a notice, passing the
 * bean's userid as the "userid" extra.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.bean.NoticeInfoBean;

class RingAtUserClickListener implements View.OnClickListener {

    final RingAtActivity.NoticeAdapter adapter;
    final ViewGroup parent;
    final NoticeInfoBean bean;

    RingAtUserClickListener(RingAtActivity.NoticeAdapter noticeadapter , ViewGroup viewgroup , NoticeInfoBean noticeInfoBean ) {
        adapter=noticeadapter;
        parent=viewgroup;
        bean=noticeInfoBean;
    }

    public void onClick(View v) {
        // The intent's context comes from the list's parent view, but the launch goes through
        // adapter.activity; both point at the same screen's components.
        final Intent intent = new Intent(parent.getContext(), TalentDetailActivity.class);
        // userid is passed as it is, with no null check, unlike the post and reply handlers.
        intent.putExtra("userid", bean.userid);
        adapter.activity.startActivity(intent);
    }
}
