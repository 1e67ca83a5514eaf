/*
 * Click handler for a blog's follow button. It hands the author id, the current follow state and
 * the row position to the activity's followUser.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.bean.BlogListBean;

class BlogFollowClickListener2 implements View.OnClickListener {

	final CommunityBlogHotActivity.BlogListAdapter host;
	final BlogListBean blog;
	final int position;
	
	BlogFollowClickListener2(CommunityBlogHotActivity.BlogListAdapter adapter,BlogListBean b,int pos) {
		this.host = adapter;
		this.blog = b;
		this.position = pos;
	}
	@Override
	public void onClick(View v) {
		// The blog's isfollow is passed as it is, not flipped; followUser gets the state as it was
		// before the click.
		host.activity.followUser(blog.userid, blog.isfollow, position);
	}

}
