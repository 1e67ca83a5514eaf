/*
 * Opens BookDetailActivity with the blog's book id in the "bigBookId" extra. The id comes from
 * forwardinfo.bookinfo when the type is "3" and from the blog's own bookinfo otherwise, so the
 * chosen object must be non-null.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.bean.BlogListBean;

class BlogBookOpenClickListener implements android.view.View.OnClickListener {
	BlogBookOpenClickListener(
			CommunityBlogActivity.BlogListAdapter holder,
			BlogListBean blog) {
		this.holder = holder;
		this.blog = blog;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(holder.activity, BookDetailActivity.class);
		intent.putExtra("bigBookId", (blog.type.equals("3") ? blog.forwardinfo.bookinfo.id  : blog.bookinfo.id));
		holder.activity.startActivity(intent);
	}
	
	final CommunityBlogActivity.BlogListAdapter holder;
	final BlogListBean blog;
}
