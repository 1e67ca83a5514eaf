/*
 * Opens the poster's profile screen from a blog list row, passing the blog's avatar URL, screen
 * name, level and user id as extras. The intent is built with the parent view's context but
 * started from the adapter's activity. The blog is fixed when the listener is created.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.bean.BlogListBean;

class DiscussAuthorProfileListener implements View.OnClickListener
{
    DiscussAuthorProfileListener(BookHotDiscussActivity.BlogListAdapter blogListAdapter, ViewGroup parent, BlogListBean blog)
    {
        this.holder = blogListAdapter;
        this.parent = parent;
        this.blog = blog;
    }
    
    final BookHotDiscussActivity.BlogListAdapter holder;
    final ViewGroup parent;
    final BlogListBean blog;
    @Override
	public void onClick(View v)
	{
		Intent intent = new Intent(this.parent.getContext(), TalentDetailActivity.class);
        intent.putExtra("headurl", this.blog.profileimageurl);
        intent.putExtra("username", this.blog.screenname);
        intent.putExtra("level", this.blog.userlevel);
        intent.putExtra("userid", this.blog.userid);
        this.holder.activity.startActivity(intent);
	}
 
}
