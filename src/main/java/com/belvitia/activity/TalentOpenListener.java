/*
 * Click handler on a reply in CircleDetailActivity's reply list that opens TalentDetailActivity
 * for the reply's author. The intent is built from the parent view's context, carries the bean's
 * profile image url, screen name, level and user id, and is started through the adapter's
 * activity.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.bean.DiscussReplyBean;

class TalentOpenListener implements View.OnClickListener {
	final CircleDetailActivity.DiscussReplyAdapter holder;
	final ViewGroup parentView;
	final DiscussReplyBean bean;

	TalentOpenListener(CircleDetailActivity.DiscussReplyAdapter holder, ViewGroup parentView, DiscussReplyBean bean) {
		this.holder = holder;
		this.parentView = parentView;
		this.bean = bean;
	}

	@Override
	public void onClick(View outerView) {
		Intent profile = new Intent(parentView.getContext(), TalentDetailActivity.class);
		profile.putExtra("headurl", bean.profileimageurl);
		// The screen name is sent under the key "username", not under its bean field name.
		profile.putExtra("username", bean.screenname);
		profile.putExtra("level", bean.userlevel);
		profile.putExtra("userid", bean.userid);
		holder.activity.startActivity(profile);
	}
}
