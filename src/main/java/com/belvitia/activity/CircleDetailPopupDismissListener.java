/*
 * Dismiss callback for a CircleDetailActivity popup that puts the collapsed circle_detail_more
 * background back on the given ImageView, however the popup was closed.
 */
package com.belvitia.activity;

import android.widget.ImageView;
import android.widget.PopupWindow;

class CircleDetailPopupDismissListener implements PopupWindow.OnDismissListener {
	final CircleDetailActivity activity;
	final ImageView view;

	CircleDetailPopupDismissListener(CircleDetailActivity activity, ImageView view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onDismiss() {
		view.setBackgroundResource(R.drawable.circle_detail_more);
	}
}
