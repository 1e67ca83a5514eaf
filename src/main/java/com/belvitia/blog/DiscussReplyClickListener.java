package com.belvitia.blog;

import android.view.View;

import com.belvitia.bean.DiscussBookListBean;

class DiscussReplyClickListener implements View.OnClickListener {
    final CommunityComicFragment.DiscussListAdapter this$1;
    final DiscussBookListBean val$bean;
    final int val$position;

    DiscussReplyClickListener(CommunityComicFragment.DiscussListAdapter discussListAdapter, DiscussBookListBean discussBookListBean, int i) {
        this.this$1 = discussListAdapter;
        this.val$bean = discussBookListBean;
        this.val$position = i;
    }

    @Override
    public void onClick(View v) {
        this.this$1.this$0.replyBean = this.val$bean;
        this.this$1.this$0.replyIndex = this.val$position;
        this.this$1.this$0.reply();
    }
}
