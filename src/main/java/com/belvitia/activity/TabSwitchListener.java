/*
 * Page and tab listener for the community tab screen that acts only in onTabChanged. Index 0
 * selects the history tab and index 1 the download tab, and each passes its title to f.b with
 * "circle_new".
 */
package com.belvitia.activity;

import com.belvitia.listener.PageChangeListener;
import com.umeng.a.f;

class TabSwitchListener implements PageChangeListener {
    final CommunityTabActivity activity;

    TabSwitchListener(CommunityTabActivity ctx) {
        this.activity = ctx;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onTabChanged(int counter) {
        // Any other index matches no case and has no effect.
        switch (counter) {
        case 0:
            activity.selectTab(CommunityTabActivity.TAB_HISTORY);
            f.b(activity, "circle_new",
                activity.getString(R.string.title_special));
            break;
        case 1:
            activity.selectTab(CommunityTabActivity.TAB_DOWN);
            f.b(activity, "circle_new",
                activity.getString(R.string.title_normal));
            break;
        }
    }
}
