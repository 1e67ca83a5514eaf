/*
 * Click handler for a discussion author's avatar. It opens TalentDetailActivity with the author's
 * avatar url, screen name, level and user id, but no follow state.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.bean.DiscussBookListBean;

class DiscussBookUserClickListener implements View.OnClickListener {

	 final CommunityComicActivity.DiscussAdapter host;
	 final ViewGroup parent;
	 final DiscussBookListBean item;
	
	 DiscussBookUserClickListener(CommunityComicActivity.DiscussAdapter adapter,ViewGroup p,DiscussBookListBean i) {
		this.host = adapter;
		this.parent = p;
		this.item = i;
	}
	@Override
	public void onClick(View v) {
		// The intent uses the parent view's context but is started from the adapter's activity.
		Intent intent = new Intent(parent.getContext(),TalentDetailActivity.class);
		intent.putExtra("headurl",item.profileimageurl);
		intent.putExtra("username", item.screenname);
		intent.putExtra("level", item.userlevel);
		intent.putExtra("userid", item.userid);
		host.activity.startActivity(intent);
	}

}
