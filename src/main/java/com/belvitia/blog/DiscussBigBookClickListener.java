/*
 * Stores the tapped entry's bigbookid on CommunityComicFragment and then calls checkCollected. The
 * id is written first, so the fragment holds this entry's book when checkCollected runs.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.bean.DiscussBookListBean;

class DiscussBigBookClickListener implements View.OnClickListener {
    final CommunityComicFragment.DiscussListAdapter adapter;
    final DiscussBookListBean bean;

    DiscussBigBookClickListener(CommunityComicFragment.DiscussListAdapter discussListAdapter, DiscussBookListBean discussBookListBean) {
        this.adapter = discussListAdapter;
        this.bean = discussBookListBean;
    }

    @Override
    public void onClick(View v) {
        this.adapter.fragment.bigBookId = this.bean.bigbookid;
        this.adapter.fragment.checkCollected();
    }
}
