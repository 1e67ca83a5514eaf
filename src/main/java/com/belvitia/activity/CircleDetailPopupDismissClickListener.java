/*
 * Click handler that dismisses CircleDetailActivity's morePopup; that popup must already exist
 * when the click arrives.
 */
package com.belvitia.activity;

import android.view.View;

class CircleDetailPopupDismissClickListener implements View.OnClickListener {
	final CircleDetailActivity activity;

	CircleDetailPopupDismissClickListener(CircleDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.morePopup.dismiss();
	}
}
