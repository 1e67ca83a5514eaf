/*
 * Positive-button handler of the report dialog: it cancels the dialog, then calls
 * needsRealtimeStat with the parent listener's circleId and operation code "4".
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class CircleDetailReportConfirmAltListener implements DialogInterface.OnClickListener {
	final CircleDetailReportDialogAltListener parent;

	CircleDetailReportConfirmAltListener(CircleDetailReportDialogAltListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		parent.activity.needsRealtimeStat(parent.circleId, "4");
	}
}
