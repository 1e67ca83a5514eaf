/*
 * Click listener that starts ChannelActivity from GroundTopicHomeActivity.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

class OpenChannelClickListener implements View.OnClickListener {

	final GroundTopicHomeActivity activity;

	OpenChannelClickListener(GroundTopicHomeActivity groundtopichomeactivity) {
		activity = groundtopichomeactivity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, ChannelActivity.class);
		activity.startActivity(intent);
	}
}
