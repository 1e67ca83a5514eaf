/*
 * Opens TalentDetailActivity for a blog's author, copying the avatar URL, screen name, level, user
 * id and follow state from the blog into the intent extras.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.bean.BlogListBean;

class OpenTalentProfileListener implements View.OnClickListener {
	final CommunityFragment.BlogListAdapter holder;
	final ViewGroup container;
	final BlogListBean blog;

	OpenTalentProfileListener(CommunityFragment.BlogListAdapter holder, ViewGroup container,
			BlogListBean blog) {
		this.holder = holder;
		this.container = container;
		this.blog = blog;
	}

	public void onClick(View view) {
		// The intent is built from the container's context, while the launch itself goes through
		// the adapter's fragment.
		Intent intent = new Intent(this.container.getContext(),
				TalentDetailActivity.class);
		intent.putExtra("headurl", this.blog.profileimageurl);
		intent.putExtra("username", this.blog.screenname);
		intent.putExtra("level", this.blog.userlevel);
		intent.putExtra("userid", this.blog.userid);
		intent.putExtra("isfollow", this.blog.isfollow);
		this.holder.fragment.startActivity(intent);
	}
}
