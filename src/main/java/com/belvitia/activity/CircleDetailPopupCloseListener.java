/*
 * Click handler that dismisses CircleDetailActivity's morePopup; that popup must already exist
 * when the click arrives.
 */
package com.belvitia.activity;

import android.view.View;

class CircleDetailPopupCloseListener implements View.OnClickListener {
	final CircleDetailActivity activity;

	CircleDetailPopupCloseListener(CircleDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.morePopup.dismiss();
	}
}
