/*
 * Calls followUser with the author id, the blog's current isfollow flag and the row position. A
 * blog whose id is "-1" ignores the click, and blog.id must be non-null.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.bean.BlogListBean;

class BlogFollowClickListener implements android.view.View.OnClickListener {
	BlogFollowClickListener(
			CommunityBlogActivity.BlogListAdapter holder,
			BlogListBean blog, int position) {
		this.holder = holder;
		this.blog = blog;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (!blog.id.equals("-1")) {
			holder.activity.followUser(blog.userid,
					blog.isfollow, position);
		}
	}
	
	final CommunityBlogActivity.BlogListAdapter holder;
	final BlogListBean blog;
	final int position;
}
