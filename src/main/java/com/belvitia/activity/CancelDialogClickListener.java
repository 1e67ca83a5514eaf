/*
 * Cancel-button listener for the change-path dialog that only dismisses the dialog it was built
 * with.
 */
package com.belvitia.activity;

import android.app.Dialog;
import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {

	final ChangePathClickListener parent;
	final Dialog dialog;

	CancelDialogClickListener(ChangePathClickListener changePathClickListener,
			Dialog dialog) {
		parent = changePathClickListener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
