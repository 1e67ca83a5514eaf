/*
 * Adds the blog's book through the activity's addToCollection. Type "3" blogs take the id from
 * forwardinfo.bookinfo, which must then be non-null; other blogs use their own bookinfo.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.bean.BlogListBean;

class BlogBookLinkClickListener implements android.view.View.OnClickListener {
	BlogBookLinkClickListener(
			CommunityBlogActivity.BlogListAdapter holder,
			BlogListBean blog) {
		this.holder = holder;
		this.blog = blog;
	}

	@Override
	public void onClick(View v) {
		holder.activity.addToCollection(
				(blog.type.equals("3") ? blog.forwardinfo.bookinfo.id : blog.bookinfo.id ));
	}
	final CommunityBlogActivity.BlogListAdapter holder;
	final BlogListBean blog;
}
