/*
 * Opens MoreTopicActivity directly from the community fragment on a click, with no extras and no
 * result requested.
 */
package com.belvitia.blog;

import android.content.Intent;
import android.view.View;

import com.belvitia.activity.MoreTopicActivity;

class OpenMoreTopicListener implements View.OnClickListener {
	final CommunityFragment fragment;

	OpenMoreTopicListener(CommunityFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View view) {
		this.fragment.startActivity(new Intent(this.fragment.getActivity(),
				MoreTopicActivity.class));
	}
}
