/*
 * Negative button of the not-on-wifi add prompt: it closes the dialog and passes the declined
 * tasks to the database helper's stopTasks.
 */
package com.belvitia.download;

import android.content.DialogInterface;

import java.util.List;

class DiscardAddListener implements DialogInterface.OnClickListener {
	final DownloadManager manager;
	final List tasks;

	DiscardAddListener(DownloadManager manager, List tasks) {
		this.manager = manager;
		this.tasks = tasks;
	}

	@Override
	public void onClick(DialogInterface dialog,
			int which) {
		dialog.cancel();
		this.manager.dbHelper.stopTasks(this.tasks);
	}
}
