package com.belvitia.activity;

import com.belvitia.listener.PageChangeListener;

class ComicDIYPageListener implements PageChangeListener {
	final ComicDIYHomeActivity activity;

	ComicDIYPageListener(ComicDIYHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Page 0 selects historyTab and page 1 downTab, each also passing a title under
		// "circle_new"; other indices change nothing.
		switch (arg0) {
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
