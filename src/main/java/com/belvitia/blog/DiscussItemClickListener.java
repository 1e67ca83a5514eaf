package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.CircleDetailActivity;
import com.belvitia.activity.WallpaperDetailActivity;
import com.belvitia.bean.DiscussBookListBean;

class DiscussItemClickListener implements View.OnClickListener {
    final CommunityComicFragment.DiscussListAdapter this$1;
    final DiscussBookListBean val$bean;
    final int val$position;

    DiscussItemClickListener(CommunityComicFragment.DiscussListAdapter discussListAdapter, int i, DiscussBookListBean discussBookListBean) {
        this.this$1 = discussListAdapter;
        this.val$position = i;
        this.val$bean = discussBookListBean;
    }

    @Override
    public void onClick(View v) {
        this.this$1.this$0.replyIndex = this.val$position;
        if (this.val$bean.discusstype.equals("2")) {
            Intent intent = new Intent(this.this$1.this$0.getActivity(), WallpaperDetailActivity.class);
            intent.putExtra("communityid", this.val$bean.communityid);
            intent.putExtra("id", this.val$bean.id);
            intent.putExtra("from", this.val$bean.communityid.equals("4") ? 1 : 0);
            this.this$1.this$0.startActivity(intent);
        } else if (this.val$bean.discusstype.equals("1") || this.val$bean.discusstype.equals("0")) {
            Intent intent = new Intent(this.this$1.this$0.getActivity(), CircleDetailActivity.class);
            intent.putExtra("communityid", this.val$bean.communityid);
            intent.putExtra("id", this.val$bean.id);
            this.this$1.this$0.startActivity(intent);
        }
    }
}
