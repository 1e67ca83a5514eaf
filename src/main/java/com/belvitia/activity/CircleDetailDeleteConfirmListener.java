/*
 * Positive-button handler of a confirmation dialog: it cancels the dialog, then calls
 * needsRealtimeStat with the discussed book's id and operation code "3".
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class CircleDetailDeleteConfirmListener implements DialogInterface.OnClickListener {
	final CircleDetailActivity activity;

	CircleDetailDeleteConfirmListener(CircleDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.needsRealtimeStat(activity.discussBook.id, "3");
	}
}
