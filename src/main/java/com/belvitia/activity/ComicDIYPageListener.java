/*
 * Page listener for ComicDIYHomeActivity's pager that selects the tab matching the chosen page;
 * the scroll callbacks do nothing.
 */
package com.belvitia.activity;

import com.belvitia.listener.PageChangeListener;

class ComicDIYPageListener implements PageChangeListener {
	final ComicDIYHomeActivity activity;

	ComicDIYPageListener(ComicDIYHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		// Page 0 selects historyTab and page 1 downTab, each followed by com.umeng.a.f.b with the
		// "circle_new" key and title_special or title_normal; other positions are ignored.
		switch (position) {
		case 0:
			activity.selectTab(ComicDIYHomeActivity.historyTab);
			com.umeng.a.f.b(activity, "circle_new", activity.getString(R.string.title_special));
			break;
		case 1:
			activity.selectTab(ComicDIYHomeActivity.downTab);
			com.umeng.a.f.b(activity, "circle_new", activity.getString(R.string.title_normal));
			break;
		}
	}
}
