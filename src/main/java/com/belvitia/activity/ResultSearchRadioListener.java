/*
 * Moves the search results ViewPager to the page matching the radio button that was checked.
 */
package com.belvitia.activity;

import android.widget.RadioGroup;

import com.belvitia.utils.RadioGroupUtils;

class ResultSearchRadioListener implements RadioGroup.OnCheckedChangeListener {
    final ResultSearchActivity activity;

    ResultSearchRadioListener(ResultSearchActivity resultsearchactivity ) {
        activity=resultsearchactivity;
    }

    public void onCheckedChanged(RadioGroup gp, int checkId) {
        // selectedIndex holds the last checked view id, not a position. Checking the same id again
        // is ignored, so the pager is not reset for no reason.
        if (checkId != activity.selectedIndex) {
            activity.selectedIndex = checkId;
            // The id becomes a page index through its child position in the group.
            int index = RadioGroupUtils.indexOfChildId(gp, checkId);
            activity.viewPager.setCurrentItem(index);
        }
    }
}
