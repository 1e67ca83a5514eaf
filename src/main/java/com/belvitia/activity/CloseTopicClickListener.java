/*
 * Click listener that closes GroundTopicHomeActivity by calling finish on it.
 */
package com.belvitia.activity;

import android.view.View;

class CloseTopicClickListener implements View.OnClickListener {

	final GroundTopicHomeActivity activity;

	CloseTopicClickListener(GroundTopicHomeActivity groundTopicHomeActivity) {
		activity = groundTopicHomeActivity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
