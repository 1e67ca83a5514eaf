/*
 * When tapped, passes the row blog's author id, its current isfollow value and the row position to
 * the fragment's toggleFollow, which decides what to change.
 */
package com.belvitia.blog;

import android.view.View;

import com.belvitia.bean.BlogListBean;

class FollowClickListener implements View.OnClickListener {
	final CommunityFragment.BlogListAdapter holder;
	final BlogListBean blog;
	final int position;

	FollowClickListener(CommunityFragment.BlogListAdapter holder, BlogListBean blog, int position) {
		this.holder = holder;
		this.blog = blog;
		this.position = position;
	}

	public void onClick(View view) {
		this.holder.fragment.toggleFollow(this.blog.userid, this.blog.isfollow,
				this.position);
	}
}
