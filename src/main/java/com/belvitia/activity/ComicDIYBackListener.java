/*
 * Back handler for ComicDIYHomeActivity that may open TabSelectActivity before finishing the
 * screen.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

import com.belvitia.common.ActivityStack;

class ComicDIYBackListener implements View.OnClickListener {
	final ComicDIYHomeActivity activity;

	ComicDIYBackListener(ComicDIYHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// When opened from a push, every stacked activity is finished first and the tab screen
		// opens with flag "hot".
		if (activity.fromPush) {
			Intent it = new Intent(activity, TabSelectActivity.class);
			it.putExtra("flag", "hot");
			ActivityStack.getInstance().finishAllActivities();
			activity.startActivity(it);
		}
		// Checked apart from fromPush, so both branches can start a TabSelectActivity; calling
		// equals on the literal allows a null adId.
		if ("MainActivity".equals(activity.adId)) {
			Intent mainIntent = new Intent(activity, TabSelectActivity.class);
			activity.startActivity(mainIntent);
		}
		activity.finish();
	}
}
