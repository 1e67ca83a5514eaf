/*
 * Opens NewMyDiscussHomeActivity with the int extra "flag" set to 1, then posts the string "11" on
 * the default EventBus for whatever subscribers listen for it.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.NewMyDiscussHomeActivity;

import de.greenrobot.event.EventBus;

class OpenMyDiscussListener implements View.OnClickListener {
	final BlogSquareFragment fragment;

	OpenMyDiscussListener(BlogSquareFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View view) {
		Intent intent = new Intent(this.fragment.getActivity(),
				NewMyDiscussHomeActivity.class);
		intent.putExtra("flag", 1);
		this.fragment.startActivity(intent);
		EventBus.getDefault().post("11");
	}
}
