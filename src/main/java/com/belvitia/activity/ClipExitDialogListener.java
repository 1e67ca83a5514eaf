/*
 * Dialog button handler that dismisses the dialog and then finishes ClipPhoteActivity.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class ClipExitDialogListener implements DialogInterface.OnClickListener {
	final ClipPhoteActivity activity;

	ClipExitDialogListener(ClipPhoteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
