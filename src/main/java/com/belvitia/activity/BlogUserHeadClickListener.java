/*
 * Click handler for a blog author's avatar. It opens TalentDetailActivity with the author's avatar
 * url, screen name, level, user id and follow state.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.bean.BlogListBean;

class BlogUserHeadClickListener implements View.OnClickListener {
	
	final CommunityBlogHotActivity.BlogListAdapter host;
	final ViewGroup parent;
	final BlogListBean blog;
	
	BlogUserHeadClickListener(CommunityBlogHotActivity.BlogListAdapter adapter,ViewGroup p,BlogListBean b) {
		this.host = adapter;
		this.parent = p;
		this.blog = b;
	}
	@Override
	public void onClick(View v) {
		// The intent takes its context from the list's parent view, but it is started through the
		// adapter's activity.
		Intent intent = new Intent(parent.getContext(),TalentDetailActivity.class);
		intent.putExtra("headurl",blog.profileimageurl);
		intent.putExtra("username", blog.screenname);
		intent.putExtra("level", blog.userlevel);
		intent.putExtra("userid", blog.userid);
		// The follow state comes from this blog's own isfollow.
		intent.putExtra("isfollow",blog.isfollow);
		host.activity.startActivity(intent);
	}

}
