/*
 * Maps NewMyDiscussHomeActivity's pager pages to tabs: 0 selects historyTab, 1 collectionTab and 2
 * draftTab. Only onPageSelected acts; the scroll callbacks are empty.
 */
package com.belvitia.activity;

import com.belvitia.listener.PageChangeListener;

class NewDiscussHomePageListener implements PageChangeListener {

    final NewMyDiscussHomeActivity activity;

    NewDiscussHomePageListener(NewMyDiscussHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                activity.selectTab(NewMyDiscussHomeActivity.historyTab);
                break;

            case 1:
                activity.selectTab(NewMyDiscussHomeActivity.collectionTab);
                break;

            case 2:
                activity.selectTab(NewMyDiscussHomeActivity.draftTab);
                break;

            // Pages beyond 2 leave the current tab selection as it was.
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
