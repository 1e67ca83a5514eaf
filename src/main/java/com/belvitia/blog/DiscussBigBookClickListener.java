package com.belvitia.blog;

import android.view.View;

import com.belvitia.bean.DiscussBookListBean;

class DiscussBigBookClickListener implements View.OnClickListener {
    final CommunityComicFragment.DiscussListAdapter this$1;
    final DiscussBookListBean val$bean;

    DiscussBigBookClickListener(CommunityComicFragment.DiscussListAdapter discussListAdapter, DiscussBookListBean discussBookListBean) {
        this.this$1 = discussListAdapter;
        this.val$bean = discussBookListBean;
    }

    @Override
    public void onClick(View v) {
        this.this$1.this$0.bigBookId = this.val$bean.bigbookid;
        this.this$1.this$0.checkCollected();
    }
}
