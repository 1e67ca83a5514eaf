/*
 * Tab click listener for GroundUserHomeActivity that selects only the clicked child of
 * tabContainer and deselects the others.
 */
package com.belvitia.activity;

import android.view.View;

class UserTabClickListener implements View.OnClickListener {

	final GroundUserHomeActivity activity;

	UserTabClickListener(GroundUserHomeActivity groundUserHomeActivity) {
		activity = groundUserHomeActivity;
	}

	@Override
	public void onClick(View view) {
		for (int i = 0; i < activity.tabContainer.getChildCount(); i++) {
			View childView = activity.tabContainer.getChildAt(i);
			if (childView != view) {
				childView.setSelected(false);
			} else {
				childView.setSelected(true);
				// The page shown is the clicked tab's position among the container's children, so
				// tabs and pages must stay in the same order.
				activity.viewPager.setCurrentItem(i);
			}
		}
	}
}
