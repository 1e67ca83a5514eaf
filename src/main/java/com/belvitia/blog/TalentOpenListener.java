/*
 * Opens TalentDetailActivity for the author of the tapped blog, passing the avatar URL, screen
 * name, level and user id as extras. The intent is built from the row parent's context but started
 * through the adapter's owner with startActivity, so no result comes back.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.activity.TalentDetailActivity;
import com.belvitia.bean.BlogListBean;

class TalentOpenListener implements View.OnClickListener {
	final BlogListFragment2.BlogListAdapter adapter;
	final ViewGroup parent;
	final BlogListBean blog;

	TalentOpenListener(BlogListFragment2.BlogListAdapter adapter, ViewGroup parent,
			BlogListBean blog) {
		this.adapter = adapter;
		this.parent = parent;
		this.blog = blog;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(parent.getContext(),
				TalentDetailActivity.class);
		intent.putExtra("headurl", blog.profileimageurl);
		intent.putExtra("username", blog.screenname);
		intent.putExtra("level", blog.userlevel);
		intent.putExtra("userid", blog.userid);
		adapter.owner.startActivity(intent);
	}
}
