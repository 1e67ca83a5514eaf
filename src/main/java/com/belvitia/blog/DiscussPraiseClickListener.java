/*
 * Copies the tapped entry's id, its ispraised value and its list position onto
 * CommunityComicFragment as discussId, praiseType and selectedPos, then calls praise(). All three
 * are written first, so the fragment holds this entry's state during the call.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.bean.DiscussBookListBean;

class DiscussPraiseClickListener implements View.OnClickListener {
    final CommunityComicFragment.DiscussListAdapter adapter;
    final DiscussBookListBean bean;
    final int position;

    DiscussPraiseClickListener(CommunityComicFragment.DiscussListAdapter discussListAdapter, DiscussBookListBean discussBookListBean, int position) {
        this.adapter = discussListAdapter;
        this.bean = discussBookListBean;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.adapter.fragment.discussId = this.bean.id;
        this.adapter.fragment.praiseType = this.bean.ispraised;
        this.adapter.fragment.selectedPos = this.position;
        this.adapter.fragment.praise();
    }
}
