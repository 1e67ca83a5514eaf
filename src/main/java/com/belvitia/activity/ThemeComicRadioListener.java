/*
 * Moves the pager to the page of the newly checked radio button, finding that page's position from
 * the button's id.
 */
package com.belvitia.activity;

import android.widget.RadioGroup;

import com.belvitia.utils.RadioGroupUtils;

class ThemeComicRadioListener implements android.widget.RadioGroup.OnCheckedChangeListener {
	final ThemeComicListActivity activity;

	ThemeComicRadioListener(ThemeComicListActivity themecomiclistactivity) {
		activity = themecomiclistactivity;
	}

	@Override
	public void onCheckedChanged(RadioGroup radiogroup, int i) {
		// The last checked id is kept in indicatorWidth, and a repeat of the same id skips
		// setCurrentItem.
		if (i != activity.indicatorWidth) {
			activity.indicatorWidth = i;
			int j = RadioGroupUtils.indexOfChildId(radiogroup, i);
			activity.viewPager.setCurrentItem(j);
		}
	}
}
