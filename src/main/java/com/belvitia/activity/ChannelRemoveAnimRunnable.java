/*
 * Runnable that computes the window position of the last visible cell in userGridView and starts
 * animateItemMove from the saved location to there, passing otherGridView. It then sets position
 * as selected in otherAdapter.
 */
package com.belvitia.activity;

import android.widget.ImageView;

import com.belvitia.bean.ChannelItem;

class ChannelRemoveAnimRunnable implements Runnable {
    final ChannelActivity activity;
    final ImageView imageView;
    final int[] location;
    final ChannelItem item;
    final int position;

    ChannelRemoveAnimRunnable(ChannelActivity activity, ImageView imageView, int[] location, ChannelItem item, int position) {
        this.activity = activity;
        this.imageView = imageView;
        this.location = location;
        this.item = item;
        this.position = position;
    }

    @Override
    public void run() {
        // Any exception, for example no child at the computed index, ends the run silently with no
        // animation and no selection change.
        try {
            int[] endLocation = new int[2];
            // 获取终点的坐标
            activity.userGridView.getChildAt(
                    activity.userGridView.getLastVisiblePosition()
                            - activity.userGridView.getFirstVisiblePosition())
                    .getLocationInWindow(endLocation);
            activity.animateItemMove(
                    imageView, location,
                    endLocation, item, activity.otherGridView);
            activity.otherAdapter.setSelectedPosition(position);
        } catch (Exception e) {
        }
    }
}
