package com.belvitia.activity;

import android.view.View;

/**
 * Finishes the topic home activity.
 */
class CloseTopicClickListener implements View.OnClickListener {

	final GroundTopicHomeActivity activity;

	CloseTopicClickListener(GroundTopicHomeActivity groundtopichomeactivity) {
		activity = groundtopichomeactivity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
