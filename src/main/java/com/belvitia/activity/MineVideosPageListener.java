/*
 * Keeps MineVideosActivity's tab in step with its pager: page 0 selects HISTORY_TAG, page 1
 * COLLECTION_TAG, and any other page leaves the tab unchanged. The scroll callbacks do nothing.
 */
package com.belvitia.activity;

import com.belvitia.listener.PageChangeListener;

class MineVideosPageListener implements PageChangeListener {

    final MineVideosActivity activity;

    MineVideosPageListener(MineVideosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                activity.selectTab(MineVideosActivity.HISTORY_TAG);
                break;

            case 1:
                activity.selectTab(MineVideosActivity.COLLECTION_TAG);
                break;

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
