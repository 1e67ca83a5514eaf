/*
 * Forwards a tap on a blog's praise control to owner.onPraiseClick. It passes the blog's ispraised
 * value, id, row position and user id, all captured when the listener was built for that row.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.activity.R;
import com.belvitia.bean.BlogListBean;

class BlogPraiseListener implements View.OnClickListener {
	final BlogListFragment2.BlogListAdapter adapter;
	final BlogListBean blog;
	final int position;

	BlogPraiseListener(BlogListFragment2.BlogListAdapter adapter, BlogListBean blog,
			int position) {
		this.adapter = adapter;
		this.blog = blog;
		this.position = position;
	}

	@Override
	public void onClick(View view) {

		com.umeng.a.f.b(adapter.owner.getActivity(), "weibo", adapter.owner
				.getResources().getString(R.string.umeng_weibo_bloglist_praise));
		adapter.owner.onPraiseClick(blog.ispraised, blog.id,
				position, blog.userid);
	}
}
