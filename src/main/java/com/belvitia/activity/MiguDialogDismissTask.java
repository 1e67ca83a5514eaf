/*
 * Runs later on a Handler to close the notice dialog, then opens the part held by the clicked
 * listener.
 */
package com.belvitia.activity;

import com.belvitia.view.MiguDialog;

class MiguDialogDismissTask implements Runnable {
	final SourcePartClickListener listener;
	final MiguDialog dialog;

	MiguDialogDismissTask(SourcePartClickListener sourcepartclicklistener, MiguDialog migudialog) {
		listener = sourcepartclicklistener;
		dialog = migudialog;
	}

	@Override
	public void run() {
		dialog.dismiss();
		// The adapter and bean are read back through the listener rather than copied into this
		// task.
		listener.helper.onPartClick(listener.bean);
	}
}
