/*
 * Click listener that closes the ApplyTopicHostActivity it was given by calling finish on any
 * click.
 */
package com.belvitia.activity;

import android.view.View;

class ApplyTopicCloseListener implements View.OnClickListener{

	final ApplyTopicHostActivity activity;

	ApplyTopicCloseListener(ApplyTopicHostActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
