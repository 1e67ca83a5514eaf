/*
 * Click listener for a FreeSettingActivity dialog that only dismisses the dialog it was built
 * with.
 */
package com.belvitia.activity;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener3 implements View.OnClickListener {

	final FreeSettingActivity activity;
	final Dialog dialog;

	DismissDialogClickListener3(FreeSettingActivity freesettingactivity,
			Dialog dialog) {
		activity = freesettingactivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
