/*
 * Opens NewWeiboDetailActivity for the blog id with request code 22, after passing the to-detail
 * resource string to com.umeng.a.f.b.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;

class HotBlogCommentClickListener implements android.view.View.OnClickListener {
	HotBlogCommentClickListener(CommunityBlogHotActivity.BlogListAdapter holder, int position,
			BlogListBean blog) {
		this.holder = holder;
		this.position = position;
		this.blog = blog;
	}

	@Override
	public void onClick(View v) {
		com.umeng.a.f.b(
				holder.activity, "weibo",
				holder.activity.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
		// The row position is saved before the launch, so selectedPosition already names this row
		// when the code-22 result returns.
		holder.activity.selectedPosition = position;
		Intent intent = new Intent(holder.activity,
				NewWeiboDetailActivity.class);
		intent.putExtra("id", blog.id);
		holder.activity.startActivityForResult(intent, 22);
	}

	final CommunityBlogHotActivity.BlogListAdapter holder;
	final int position;
	final BlogListBean blog;
}
