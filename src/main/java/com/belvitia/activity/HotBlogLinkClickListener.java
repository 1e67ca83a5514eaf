/*
 * Calls the hot-blog activity's addToCollection2 with the book id, read from forwardinfo.bookinfo
 * for type "3" blogs and from the blog's own bookinfo otherwise.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.bean.BlogListBean;

class HotBlogLinkClickListener implements android.view.View.OnClickListener {
	HotBlogLinkClickListener(CommunityBlogHotActivity.BlogListAdapter holder, BlogListBean blog) {
		this.holder = holder;
		this.blog = blog;
	}

	@Override
	public void onClick(View v) {
		holder.activity.addToCollection2(
				(blog.type.equals("3") ? blog.forwardinfo.bookinfo.id : blog.bookinfo.id))
				;
	}

	final CommunityBlogHotActivity.BlogListAdapter holder;
	final BlogListBean blog;
}
