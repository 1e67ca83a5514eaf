/*
 * Item click listener for the stamp list; its handler body is empty, so a row tap triggers no
 * action here.
 */
package com.belvitia.activity;

import android.view.View;
import android.widget.AdapterView;

class StampItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final StampDownloadActivity activity;

	StampItemClickListener(StampDownloadActivity stampdownloadactivity) {
		activity = stampdownloadactivity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
	}
}
