/*
 * Broadcast receiver tied to one ComicLandscapeViewActivity. On any broadcast it receives, it
 * dismisses that activity's partPopup and secondaryPopup when they exist and are showing.
 */
package com.belvitia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives ACTION_CLOSE_SYSTEM_DIALOGS (home or recent-apps key) and closes the reader's open
 * popups.
 */
class CloseDialogReceiver extends BroadcastReceiver {
	final ComicLandscapeViewActivity activity;

	CloseDialogReceiver(ComicLandscapeViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each popup is checked for null and isShowing first, so a popup never created or already
		// closed is left alone.
		if (activity.partPopup != null && activity.partPopup.isShowing()) {
			activity.partPopup.dismiss();
		}
		if (activity.secondaryPopup != null && activity.secondaryPopup.isShowing()) {
			activity.secondaryPopup.dismiss();
		}
	}
}
