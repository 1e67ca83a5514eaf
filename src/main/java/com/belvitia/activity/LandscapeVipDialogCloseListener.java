/*
 * Click handler that dismisses the VipPartPresentDialog passed at construction, closing only that
 * dialog and leaving ComicLandscapeViewActivity open.
 */
package com.belvitia.activity;

import android.view.View;

import com.belvitia.view.VipPartPresentDialog;

class LandscapeVipDialogCloseListener implements View.OnClickListener {
	final ComicLandscapeViewActivity activity;
	final VipPartPresentDialog dialog;

	LandscapeVipDialogCloseListener(ComicLandscapeViewActivity activity, VipPartPresentDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
