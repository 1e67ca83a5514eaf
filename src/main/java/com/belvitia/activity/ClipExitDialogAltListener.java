/*
 * Dialog button handler that dismisses the dialog and then finishes ClipPhoteActivity, closing the
 * screen.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class ClipExitDialogAltListener implements DialogInterface.OnClickListener {
	final ClipPhoteActivity activity;

	ClipExitDialogAltListener(ClipPhoteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
