/*
 * Click handler for a blog's praise button. It runs a statistics call, then passes the current
 * praise state, blog id, row position and author id to the activity's praiseBlog.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.bean.BlogListBean;

class BlogPraiseClickListener2 implements View.OnClickListener {

	final CommunityBlogHotActivity.BlogListAdapter host;
	final BlogListBean blog;
	final int position;
	
	BlogPraiseClickListener2(CommunityBlogHotActivity.BlogListAdapter adapter,BlogListBean b, int pos) {
		this.host = adapter;
		this.blog = b;
		this.position = pos;
	}
	@Override
	public void onClick(View view) {
		com.umeng.a.f.b(host.activity, "weibo",host.activity.getResources().getString(R.string.umeng_weibo_bloglist_praise));
		// ispraised is sent as it stands; the listener does not change it itself.
		host.activity.praiseBlog(blog.ispraised, blog.id, position,blog.userid);
	}

}
