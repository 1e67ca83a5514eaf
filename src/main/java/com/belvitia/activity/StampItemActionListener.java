/*
 * Reads the row index from the view's tag and acts on that stamp: download or update starts a
 * download, and delete removes the stamp and refreshes the list.
 */
package com.belvitia.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

class StampItemActionListener implements android.view.View.OnClickListener {
	final StampDownloadActivity activity;

	StampItemActionListener(StampDownloadActivity stampdownloadactivity) {
		activity = stampdownloadactivity;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onClick(View view) {
		// The tag must hold an Integer index within stampItems, or the cast or the array access
		// throws.
		int i = ((Integer) view.getTag()).intValue();
		StampDownloadActivity.StampItem item = activity.stampItems[i];
		if (item.action == StampDownloadActivity.StampAction.DOWNLOAD
				|| item.action == StampDownloadActivity.StampAction.UPDATE) {
			activity.downloadStamp(i);
		} else if (item.action == StampDownloadActivity.StampAction.DELETE) {
			activity.deleteStamp(i);
			// Only the delete branch refreshes the list here; any other action value does nothing.
			activity.adapter.notifyDataSetChanged();
		}
	}
}
