/*
 * Click listener that calls share on the topic detail activity and keeps no state of its own.
 */
package com.belvitia.activity;

import android.view.View;

class TopicDetailClickListener implements View.OnClickListener {
	final TopicDetailActivity activity;

	TopicDetailClickListener(TopicDetailActivity topicdetailactivity) {
		activity = topicdetailactivity;
	}

	@Override
	public void onClick(View view) {
		activity.share();
	}
}
