/*
 * Passes each page selection from the pager to GroundTopicHomeActivity.selectTab, so a swipe moves
 * the tab row with it. Scroll progress and scroll-state changes are ignored.
 */
package com.belvitia.activity;

import android.support.v4.view.ViewPager;

/**
 * Keeps the tab row in step with the pager: the shown page's tab is selected and scrolled into
 * view.
 */
class TopicPageChangeListener implements ViewPager.OnPageChangeListener {
	final GroundTopicHomeActivity activity;

	TopicPageChangeListener(GroundTopicHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The position is passed unchanged, so tab indexes must match page indexes one to one.
		activity.selectTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
