/*
 * Click listener that finishes the topic activity, closing the screen without any other state
 * change.
 */
package com.belvitia.activity;

import android.view.View;

class TabTopicCloseListener implements View.OnClickListener {
	final TabTopicActivity activity;

	TabTopicCloseListener(TabTopicActivity tabtopicactivity) {
		activity = tabtopicactivity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
