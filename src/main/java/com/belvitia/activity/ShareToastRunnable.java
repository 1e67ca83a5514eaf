/*
 * Shows the given string resource as a short toast, waits 500 ms and then finishes
 * LandscapeShareHubActivity.
 */
package com.belvitia.activity;

import android.widget.Toast;

class ShareToastRunnable implements Runnable {

	final LandscapeShareHubActivity activity;
	final int messageId;

	ShareToastRunnable(LandscapeShareHubActivity landscapesharehubactivity,
			int i) {
		activity = landscapesharehubactivity;
		messageId = i;
	}

	@Override
	public void run() {
		Toast.makeText(activity, activity.getString(messageId), Toast.LENGTH_SHORT).show();
		// Short pause before closing the share screen
		try {
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			// finally still runs after this early return, so an interrupted sleep also finishes
			// the activity.
			return;
		} finally {
			activity.finish();
		}
	}
}
