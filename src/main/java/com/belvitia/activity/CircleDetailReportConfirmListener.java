/*
 * Positive-button handler of the report dialog: it cancels the dialog, then calls
 * needsRealtimeStat with the parent's circleId and operation code "4".
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class CircleDetailReportConfirmListener implements DialogInterface.OnClickListener {
	final CircleDetailReportDialogListener parent;

	CircleDetailReportConfirmListener(CircleDetailReportDialogListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		parent.activity.needsRealtimeStat(parent.circleId, "4");
	}
}
