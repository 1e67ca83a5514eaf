/*
 * Stores the row position in selectedPosition, passes the reply resource string to
 * com.umeng.a.f.b, then calls replyBlog with that same position, so both point at one row.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.activity.R;

class BlogReplyClickListener implements android.view.View.OnClickListener {
	BlogReplyClickListener(CommunityBlogActivity.BlogListAdapter holder, int position) {
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		holder.activity.selectedPosition = position;
		com.umeng.a.f.b(
				holder.activity, "weibo",
				holder.activity.getResources().getString(R.string.umeng_weibo_bloglist_reply));
		holder.activity.replyBlog(position);
	}

	final CommunityBlogActivity.BlogListAdapter holder;
	final int position;
}
