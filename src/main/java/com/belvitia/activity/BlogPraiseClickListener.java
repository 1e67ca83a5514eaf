/*
 * Calls praiseBlog with the blog's current ispraised flag, its id, the row position and the author
 * id, after passing the praise resource string to com.umeng.a.f.b. The listener itself never
 * changes ispraised.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;

class BlogPraiseClickListener implements android.view.View.OnClickListener {
	BlogPraiseClickListener(
			CommunityBlogActivity.BlogListAdapter holder,
			BlogListBean blog, int position) {
		this.holder = holder;
		this.blog = blog;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		com.umeng.a.f.b(
				holder.activity, "weibo",
				holder.activity.getResources().getString(R.string.umeng_weibo_bloglist_praise));
		holder.activity.praiseBlog(
				blog.ispraised,
				blog.id, position, blog.userid);
	}
	
	final CommunityBlogActivity.BlogListAdapter holder;
	final BlogListBean blog;
	final int position;
}
