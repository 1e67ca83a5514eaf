/*
 * Positive button of the not-on-wifi resume prompt: it queues every chapter not yet complete
 * through resumeUnfinishedTasks, then closes the dialog.
 */
package com.belvitia.download;

import android.content.DialogInterface;

class ResumeDownloadListener implements DialogInterface.OnClickListener {
	final DownloadManager manager;

	ResumeDownloadListener(DownloadManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog,
			int which) {
		this.manager.resumeUnfinishedTasks();
		dialog.cancel();
	}
}
