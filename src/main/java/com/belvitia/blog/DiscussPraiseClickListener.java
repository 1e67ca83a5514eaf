package com.belvitia.blog;

import android.view.View;

import com.belvitia.bean.DiscussBookListBean;

class DiscussPraiseClickListener implements View.OnClickListener {
    final CommunityComicFragment.DiscussListAdapter this$1;
    final DiscussBookListBean val$bean;
    final int val$position;

    DiscussPraiseClickListener(CommunityComicFragment.DiscussListAdapter discussListAdapter, DiscussBookListBean discussBookListBean, int i) {
        this.this$1 = discussListAdapter;
        this.val$bean = discussBookListBean;
        this.val$position = i;
    }

    @Override
    public void onClick(View v) {
        this.this$1.this$0.discussId = this.val$bean.id;
        this.this$1.this$0.praiseType = this.val$bean.ispraised;
        this.this$1.this$0.selectedPos = this.val$position;
        this.this$1.this$0.praise();
    }
}
