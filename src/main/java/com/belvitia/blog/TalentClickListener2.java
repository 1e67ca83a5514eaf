/*
 * Opens TalentDetailActivity for a post's author. It passes the author's profile image URL, screen
 * name, level and user id from the blog bean.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.bean.BlogListBean;

class TalentClickListener2 implements View.OnClickListener {
    final ViewGroup parent;
    final BlogListBean blog;
    final BookBlogFragment2.BlogAdapter fragment;

    TalentClickListener2(BookBlogFragment2.BlogAdapter fragment, ViewGroup parent, BlogListBean blog) {
        this.fragment = fragment;
        this.parent = parent;
        this.blog = blog;
    }
    @Override
    public void onClick(View v) {
        // The intent takes its context from the list's parent view. The launch itself goes through
        // the owner fragment.
        Intent iDetail = new Intent(parent.getContext(), TalentDetailActivity.class);
        iDetail.putExtra("headurl", blog.profileimageurl);
        iDetail.putExtra("username", blog.screenname);
        iDetail.putExtra("level", blog.userlevel);
        iDetail.putExtra("userid", blog.userid);
        fragment.owner.startActivity(iDetail);
    }
}
