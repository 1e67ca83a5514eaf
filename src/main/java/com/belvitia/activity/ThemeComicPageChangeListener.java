package com.belvitia.activity;

import android.support.v4.view.ViewPager;

import com.belvitia.utils.RadioGroupUtils;

class ThemeComicPageChangeListener implements ViewPager.OnPageChangeListener {
	final ThemeComicListActivity activity;

	ThemeComicPageChangeListener(ThemeComicListActivity themecomiclistactivity) {
		activity = themecomiclistactivity;
	}

	@Override
	public void onPageScrollStateChanged(int i) {
	}

	@Override
	public void onPageScrolled(int i, float f, int j) {
		// The indicator offset is a third of screenWidth scaled by the scroll fraction. For example,
		// width 900 at fraction 0.5 gives 150.
		int k = (int) ((f * (float) activity.screenWidth) / 3F);
		activity.moveIndicator(i, k);
	}

	@Override
	public void onPageSelected(int i) {
		activity.selectGroup.check(RadioGroupUtils.getChildIdAt(activity.selectGroup, i));
	}
}
