/*
 * A click opens NewWeiboDetailActivity for the blog id with request code 22, after handing the
 * to-detail resource string to com.umeng.a.f.b.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;

class BlogDetailClickListener implements android.view.View.OnClickListener {
	BlogDetailClickListener(
			CommunityBlogActivity.BlogListAdapter holder,
			int position, BlogListBean blog) {
		this.holder = holder;
		this.position = position;
		this.blog = blog;
	}

	@Override
	public void onClick(View v) {
		com.umeng.a.f.b(
				holder.activity, "weibo",
				holder.activity.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
		// selectedPosition must be written before the launch, because the activity later reads it
		// to know which row the code-22 result belongs to.
		holder.activity.selectedPosition = position;
		Intent intent = new Intent(holder.activity,
				NewWeiboDetailActivity.class);
		intent.putExtra("id", blog.id);
		holder.activity.startActivityForResult(intent, 22);
	}
	final CommunityBlogActivity.BlogListAdapter holder;
	final int position;
	final BlogListBean blog;
}
