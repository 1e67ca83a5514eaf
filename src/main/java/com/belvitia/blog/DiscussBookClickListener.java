package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.BookDetailActivity;
import com.belvitia.bean.DiscussBookListBean;

class DiscussBookClickListener implements View.OnClickListener {
    final CommunityComicFragment.DiscussListAdapter this$1;
    final DiscussBookListBean val$bean;

    DiscussBookClickListener(CommunityComicFragment.DiscussListAdapter discussListAdapter, DiscussBookListBean discussBookListBean) {
        this.this$1 = discussListAdapter;
        this.val$bean = discussBookListBean;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.this$1.this$0.getActivity(), BookDetailActivity.class);
        intent.putExtra("bigBookId", this.val$bean.bigbookid);
        this.this$1.this$0.startActivity(intent);
    }
}
