/*
 * Click handler for the third sort filter: it sets sort type "3", clears the list, resets to page
 * 1, updates the indicator and reloads.
 */
package com.belvitia.activity;

import android.view.View;

class CommunityComicThirdFilterClickListener implements
		View.OnClickListener {
	final CommunityComicActivity activity;
	
	CommunityComicThirdFilterClickListener(
			CommunityComicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.sortType = "3";
		activity.adapter.clear();
		// Resetting before loadDiscussList makes the reload fetch page 1 again.
		activity.pageNo = 1;
		activity.updateSortIndicator();
		activity.loadDiscussList();
	}
}
