/*
 * Tab click listener for GroundTopicHomeActivity. It walks the children of tabContainer, selects
 * only the clicked child and moves viewPager to that child's index.
 */
package com.belvitia.activity;

import android.view.View;

class TopicTabClickListener implements View.OnClickListener {

	final GroundTopicHomeActivity activity;

	TopicTabClickListener(GroundTopicHomeActivity groundtopichomeactivity) {
		activity = groundtopichomeactivity;
	}

	@Override
	public void onClick(View view) {
		for (int i = 0; i < activity.tabContainer.getChildCount(); i++) {
			View childView = activity.tabContainer.getChildAt(i);
			if (childView != view) {
				childView.setSelected(false);
			} else {
				childView.setSelected(true);
				// The child index is used directly as the pager index, so the tabs must be in the
				// same order as the pages.
				activity.viewPager.setCurrentItem(i);
			}
		}
	}
}
