/*
 * Click handler that asks for confirmation before a report, building an AlertDialog with the
 * sure_report message whose two buttons get this object, so they can reach its activity and
 * circleId.
 */
package com.belvitia.activity;

import android.app.AlertDialog;
import android.view.View;

class CircleDetailReportDialogAltListener implements View.OnClickListener {
	final CircleDetailActivity activity;
	final String circleId;

	CircleDetailReportDialogAltListener(CircleDetailActivity activity, String circleId) {
		this.activity = activity;
		this.circleId = circleId;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
		// setCancelable(false) stops the back key from closing the dialog, so one of the two
		// buttons must be chosen.
		dlg.setMessage(activity.getResources().getString(R.string.sure_report)).setCancelable(false)
				.setPositiveButton(activity.getResources().getString(R.string.bookrack_sure), new CircleDetailReportConfirmAltListener(this))
				.setNegativeButton(activity.getResources().getString(R.string.cancle), new CircleDetailReportCancelAltListener(this));
		AlertDialog alert = dlg.create();
		alert.show();
	}
}
