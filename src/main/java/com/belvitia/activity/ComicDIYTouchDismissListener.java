/*
 * Touch handler for ComicDIYHomeActivity's popup that closes it when a finger lifts above the top
 * edge of pop_layout.
 */
package com.belvitia.activity;

import android.view.MotionEvent;
import android.view.View;

class ComicDIYTouchDismissListener implements View.OnTouchListener {
	final ComicDIYHomeActivity activity;

	ComicDIYTouchDismissListener(ComicDIYHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int height = activity.popupView.findViewById(R.id.pop_layout).getTop();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
			activity.popupWindow.dismiss();
		}
		// Returning true consumes every touch on the view it is attached to.
		return true;
	}
}
