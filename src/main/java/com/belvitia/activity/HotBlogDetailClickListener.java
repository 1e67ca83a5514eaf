/*
 * Opens the blog's detail screen with request code 22. Here selectedPosition is set first, then
 * the to-detail resource string is passed to com.umeng.a.f.b.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;

class HotBlogDetailClickListener implements android.view.View.OnClickListener {
	HotBlogDetailClickListener(CommunityBlogHotActivity.BlogListAdapter holder, int position,
			BlogListBean blog) {
		this.holder = holder;
		this.position = position;
		this.blog = blog;
	}

	@Override
	public void onClick(View v) {
		holder.activity.selectedPosition = position;
		com.umeng.a.f.b(
				holder.activity, "weibo",
				holder.activity.getResources().getString(R.string.umeng_weibo_bloglist_to_detail));
		// The blog id is the only extra; the row is carried back through selectedPosition rather
		// than through the intent.
		Intent intent = new Intent(holder.activity,
				NewWeiboDetailActivity.class);
		intent.putExtra("id", blog.id);
		holder.activity.startActivityForResult(intent, 22);
	}

	final CommunityBlogHotActivity.BlogListAdapter holder;
	final int position;
	final BlogListBean blog;
}
