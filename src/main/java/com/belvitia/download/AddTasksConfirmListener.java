/*
 * Positive button of the not-on-wifi warning shown when adding tasks: it has the manager store and
 * queue the held tasks, then closes the dialog.
 */
package com.belvitia.download;

import android.content.DialogInterface;

import java.util.List;

class AddTasksConfirmListener implements DialogInterface.OnClickListener {
	final DownloadManager manager;
	final List tasks;

	AddTasksConfirmListener(DownloadManager manager, List tasks) {
		this.manager = manager;
		this.tasks = tasks;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.manager.addTasks(this.tasks);
		dialog.cancel();
	}
}
