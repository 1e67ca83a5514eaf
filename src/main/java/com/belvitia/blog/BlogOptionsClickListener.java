/*
 * Records the tapped row in the fragment's pos field, then hands that row's blog to the fragment's
 * startRepost.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.bean.BlogListBean;

class BlogOptionsClickListener implements View.OnClickListener {
	final CommunityFragment.BlogListAdapter holder;
	final int position;
	final BlogListBean blog;

	BlogOptionsClickListener(CommunityFragment.BlogListAdapter holder, int position, BlogListBean blog) {
		this.holder = holder;
		this.position = position;
		this.blog = blog;
	}

	public void onClick(View view) {
		// pos is set first, so it already holds this row when startRepost runs.
		this.holder.fragment.pos = this.position;
		this.holder.fragment.startRepost(this.blog);
	}
}
