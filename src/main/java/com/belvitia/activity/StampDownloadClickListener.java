/*
 * Click listener that passes the tap to the stamp activity's confirmDownload and carries no state
 * of its own.
 */
package com.belvitia.activity;

import android.view.View;

class StampDownloadClickListener implements android.view.View.OnClickListener {
	final StampDownloadActivity activity;

	StampDownloadClickListener(StampDownloadActivity stampdownloadactivity) {
		activity = stampdownloadactivity;
	}

	@Override
	public void onClick(View view) {
		activity.confirmDownload();
	}
}
