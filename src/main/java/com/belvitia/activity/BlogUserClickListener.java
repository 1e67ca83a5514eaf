/*
 * Opens TalentDetailActivity for the blog's author, sending the head image url, screen name, level
 * and user id as extras. The intent is built with the container view's context but started from
 * holder.activity.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.bean.BlogListBean;

class BlogUserClickListener implements android.view.View.OnClickListener {
	BlogUserClickListener(
			CommunityBlogActivity.BlogListAdapter holder,
			ViewGroup container, BlogListBean blog) {
		this.holder = holder;
		this.container = container;
		this.blog = blog;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(container.getContext(),
				TalentDetailActivity.class);
		intent.putExtra("headurl", blog.profileimageurl);
		intent.putExtra("username", blog.screenname);
		intent.putExtra("level", blog.userlevel);
		intent.putExtra("userid", blog.userid);
		holder.activity.startActivity(intent);
	}
	
	final CommunityBlogActivity.BlogListAdapter holder;
	final ViewGroup container;
	final BlogListBean blog;
}
