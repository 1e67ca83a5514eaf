/*
 * Closes topic detail; when adSource is "MainActivity", it first starts TabSelectActivity, so the
 * tabs screen opens in its place.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

class TopicDetailCloseListener implements View.OnClickListener {
	final TopicDetailActivity activity;

	TopicDetailCloseListener(TopicDetailActivity topicdetailactivity) {
		activity = topicdetailactivity;
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		// The constant is on the left of equals, so a null adSource just skips starting the tabs
		// screen.
		if ("MainActivity".equals(activity.adSource)) {
			intent = new Intent(activity, TabSelectActivity.class);
			activity.startActivity(intent);
		}
		activity.finish();
	}
}
