/*
 * Opens TalentDetailActivity for a blog item's author when its view is clicked.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.bean.BlogListBean;

class BlogUserProfileClickListener implements View.OnClickListener {
    final WeiboListFragment.BlogListAdapter holder;
    final ViewGroup group;
    final BlogListBean bean;

    BlogUserProfileClickListener(WeiboListFragment.BlogListAdapter holder, ViewGroup group, BlogListBean bean) {
        this.holder = holder;
        this.group = group;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // Copies the author's image url, screen name, level, user id and follow flag from the blog
        // bean into extras. The context comes from the enclosing view group, while the launch goes
        // through the fragment.
        Intent intent = new Intent(group.getContext(), TalentDetailActivity.class);
        intent.putExtra("headurl", bean.profileimageurl);
        intent.putExtra("username", bean.screenname);
        intent.putExtra("level", bean.userlevel);
        intent.putExtra("userid", bean.userid);
        intent.putExtra("isfollow", bean.isfollow);
        holder.fragment.startActivity(intent);
    }
}
