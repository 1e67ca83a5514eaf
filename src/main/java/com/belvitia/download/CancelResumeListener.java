/*
 * Negative button of the not-on-wifi resume prompt: it only closes the dialog, so unfinished
 * chapters are not queued.
 */
package com.belvitia.download;

import android.content.DialogInterface;

class CancelResumeListener implements DialogInterface.OnClickListener {
	final DownloadManager manager;

	CancelResumeListener(DownloadManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
