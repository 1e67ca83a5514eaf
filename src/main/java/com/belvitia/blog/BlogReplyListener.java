/*
 * Handles a tap on a blog's reply control. It stores the row in owner.selectedPosition first and
 * then calls owner.onReplyClick with the same position, which was fixed when the listener was
 * created.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.activity.R;

class BlogReplyListener implements View.OnClickListener {
	final BlogListFragment2.BlogListAdapter adapter;
	final int position;

	BlogReplyListener(BlogListFragment2.BlogListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {

		com.umeng.a.f.b(adapter.owner.getActivity(), "weibo", adapter.owner
				.getResources().getString(R.string.umeng_weibo_bloglist_reply));

		adapter.owner.selectedPosition = position;
		adapter.owner.onReplyClick(position);
	}
}
