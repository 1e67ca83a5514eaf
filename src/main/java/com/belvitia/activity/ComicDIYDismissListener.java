/*
 * Click handler that dismisses ComicDIYHomeActivity's popupWindow, which must already exist.
 */
package com.belvitia.activity;

import android.view.View;

class ComicDIYDismissListener implements View.OnClickListener {
	final ComicDIYHomeActivity activity;

	ComicDIYDismissListener(ComicDIYHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.popupWindow.dismiss();
	}
}
