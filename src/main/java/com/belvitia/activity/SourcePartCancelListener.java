/*
 * Dialog button handler that only dismisses the dialog, so the part stays unopened and the
 * activity is unchanged.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class SourcePartCancelListener implements android.content.DialogInterface.OnClickListener {
	final SourcePartActivity activity;

	SourcePartCancelListener(SourcePartActivity sourcepartactivity) {
		activity = sourcepartactivity;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
