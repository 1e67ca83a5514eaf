/*
 * Opens TalentDetailActivity for the author of a discussion entry, passing the profile image URL,
 * screen name, level and user id as the extras headurl, username, level and userid. The Intent
 * takes its context from the parent view but is started through the adapter's
 * CommunityComicFragment.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.bean.DiscussBookListBean;

class DiscussAvatarClickListener implements View.OnClickListener {
    final CommunityComicFragment.DiscussListAdapter adapter;
    final DiscussBookListBean bean;
    final ViewGroup parent;

    DiscussAvatarClickListener(CommunityComicFragment.DiscussListAdapter discussListAdapter, ViewGroup viewGroup, DiscussBookListBean discussBookListBean) {
        this.adapter = discussListAdapter;
        this.parent = viewGroup;
        this.bean = discussBookListBean;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.parent.getContext(), TalentDetailActivity.class);
        intent.putExtra("headurl", this.bean.profileimageurl);
        intent.putExtra("username", this.bean.screenname);
        intent.putExtra("level", this.bean.userlevel);
        intent.putExtra("userid", this.bean.userid);
        this.adapter.fragment.startActivity(intent);
    }
}
