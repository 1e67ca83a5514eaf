/*
 * Opens the profile screen of a post's author on click, sending the head image url, screen name,
 * level and user id as extras.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.bean.BlogListBean;

class TalentProfileClickListener implements View.OnClickListener {
    private final TalentDiscussFragment.BlogListAdapter holder;
    private final ViewGroup container;
    private final BlogListBean bean;

    TalentProfileClickListener(TalentDiscussFragment.BlogListAdapter blogListAdapter, ViewGroup viewGroup, BlogListBean blogListBean) {
        this.holder = blogListAdapter;
        this.container = viewGroup;
        this.bean = blogListBean;
    }

    @Override
    public void onClick(View v) {
        // The intent takes its context from the parent view given at construction, while the
        // activity is started through the owner.
        Intent intent = new Intent(container.getContext(), TalentDetailActivity.class);
        intent.putExtra("headurl", bean.profileimageurl);
        intent.putExtra("username", bean.screenname);
        intent.putExtra("level", bean.userlevel);
        intent.putExtra("userid", bean.userid);
        holder.owner.startActivity(intent);
    }
}
