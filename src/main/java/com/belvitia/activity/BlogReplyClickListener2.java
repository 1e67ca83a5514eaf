/*
 * Click handler for a blog's reply button. After a statistics call it records the row position on
 * the activity and opens the reply input for that row.
 */
package com.belvitia.activity;

import android.view.View;

class BlogReplyClickListener2 implements View.OnClickListener {

	final CommunityBlogHotActivity.BlogListAdapter host;
	final int position;
	
	BlogReplyClickListener2(CommunityBlogHotActivity.BlogListAdapter adapter,int pos) {
		this.host = adapter;
		this.position = pos;
	}
	@Override
	public void onClick(View view) {
		// 友盟统计自定义事件
		com.umeng.a.f.b(host.activity, "weibo",host.activity.getResources().getString(R.string.umeng_weibo_bloglist_reply));
		// The position is also passed to openReply; both are set so they agree.
		host.activity.selectedPosition = position;
		host.activity.openReply(position);
	}

}
