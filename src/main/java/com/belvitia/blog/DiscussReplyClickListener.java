/*
 * Stores the tapped discussion entry and its list position on CommunityComicFragment as replyBean
 * and replyIndex, then calls reply(). Both fields are set before the call, so the fragment holds
 * this entry when reply runs.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.bean.DiscussBookListBean;

class DiscussReplyClickListener implements View.OnClickListener {
    final CommunityComicFragment.DiscussListAdapter adapter;
    final DiscussBookListBean bean;
    final int position;

    DiscussReplyClickListener(CommunityComicFragment.DiscussListAdapter discussListAdapter, DiscussBookListBean discussBookListBean, int position) {
        this.adapter = discussListAdapter;
        this.bean = discussBookListBean;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.adapter.fragment.replyBean = this.bean;
        this.adapter.fragment.replyIndex = this.position;
        this.adapter.fragment.reply();
    }
}
