/*
 * Records the list's scroll state on the activity each time it changes; scroll positions are
 * ignored.
 */
package com.belvitia.activity;

import android.widget.AbsListView;

class StampScrollListener implements android.widget.AbsListView.OnScrollListener {
	final StampDownloadActivity activity;

	StampScrollListener(StampDownloadActivity stampdownloadactivity) {
		activity = stampdownloadactivity;
	}

	@Override
	public void onScroll(AbsListView abslistview, int i, int j, int k) {
	}

	@Override
	public void onScrollStateChanged(AbsListView abslistview, int i) {
		// The stored value is the AbsListView scroll state constant, such as idle or fling.
		activity.scrollState = i;
	}
}
