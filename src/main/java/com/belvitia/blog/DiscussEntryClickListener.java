/*
 * Opens NewMyDiscussHomeActivity with flag 1 on a click, then posts the string "11" on the default
 * EventBus for its String subscribers.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.belvitia.activity.NewMyDiscussHomeActivity;

import de.greenrobot.event.EventBus;

class DiscussEntryClickListener implements OnClickListener {
	private final CommunityFragment fragment;

	DiscussEntryClickListener(CommunityFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(),
				NewMyDiscussHomeActivity.class);
		intent.putExtra("flag", 1);
		fragment.startActivity(intent);
		EventBus.getDefault().post("11");
	}
}
