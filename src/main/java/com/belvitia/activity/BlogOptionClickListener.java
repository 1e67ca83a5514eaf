/*
 * Click handler for a blog row's option button. It stores the row position on the activity and
 * then asks it to repost the blog.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.bean.BlogListBean;

class BlogOptionClickListener implements View.OnClickListener {

	final CommunityBlogHotActivity.BlogListAdapter host;
	final int position;
	final BlogListBean blog;
	
	BlogOptionClickListener(CommunityBlogHotActivity.BlogListAdapter adapter,int pos,BlogListBean b) {
		this.host = adapter;
		this.position = pos;
		this.blog = b;
	}
	@Override
	public void onClick(View view) {
		// Stored before repostBlog runs, so the activity already knows which row is being
		// reposted.
		host.activity.selectedPosition = position;
		host.activity.repostBlog(blog);
	}

}
