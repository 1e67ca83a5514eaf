/*
 * Negative-button handler of the report dialog built by CircleDetailReportDialogAltListener; it
 * only cancels the dialog and sends nothing.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class CircleDetailReportCancelAltListener implements DialogInterface.OnClickListener {
	final CircleDetailReportDialogAltListener parent;

	CircleDetailReportCancelAltListener(CircleDetailReportDialogAltListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
