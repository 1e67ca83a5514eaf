/*
 * Keeps the filter radio group in step with the search results ViewPager: when a page is selected,
 * the radio button at the same child position is checked.
 */
package com.belvitia.activity;

import android.support.v4.view.ViewPager;

import com.belvitia.utils.RadioGroupUtils;

class ResultSearchPageChangeListener implements ViewPager.OnPageChangeListener {

    final ResultSearchActivity activity;

    ResultSearchPageChangeListener(ResultSearchActivity resultsearchactivity ) {
        activity=resultsearchactivity;
    }

    /**
     * Scroll state and scroll offset changes need no handling; only a finished page selection
     * moves the radio check.
     */
    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        // The page index turns into a view id through RadioGroupUtils.getChildIdAt, so page order
        // must match the order of the group's children.
        activity.filterWayGroup.check(RadioGroupUtils.getChildIdAt(activity.filterWayGroup, position));
    }
}
