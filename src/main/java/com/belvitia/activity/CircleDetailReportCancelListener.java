/*
 * Negative-button handler of the report dialog built by CircleDetailReportDialogListener; it only
 * cancels the dialog, nothing more.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class CircleDetailReportCancelListener implements DialogInterface.OnClickListener {
	final CircleDetailReportDialogListener parent;

	CircleDetailReportCancelListener(CircleDetailReportDialogListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
