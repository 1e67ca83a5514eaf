package com.belvitia.blog;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.bean.DiscussBookListBean;

class DiscussAvatarClickListener implements View.OnClickListener {
    final CommunityComicFragment.DiscussListAdapter this$1;
    final DiscussBookListBean val$bean;
    final ViewGroup val$parent;

    DiscussAvatarClickListener(CommunityComicFragment.DiscussListAdapter discussListAdapter, ViewGroup viewGroup, DiscussBookListBean discussBookListBean) {
        this.this$1 = discussListAdapter;
        this.val$parent = viewGroup;
        this.val$bean = discussBookListBean;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.val$parent.getContext(), TalentDetailActivity.class);
        intent.putExtra("headurl", this.val$bean.profileimageurl);
        intent.putExtra("username", this.val$bean.screenname);
        intent.putExtra("level", this.val$bean.userlevel);
        intent.putExtra("userid", this.val$bean.userid);
        this.this$1.this$0.startActivity(intent);
    }
}
