/*
 * Toggles between left- and right-hand page order from the reading menu. It closes the menu, flips
 * leftHandMode, reorders the pages, stores the habit under "lhhabit", relabels the toggle and
 * repositions the pager. It then shows a full-screen guide image that
 * HandModeHintRemoveClickListener removes on tap.
 */
package com.belvitia.activity;

import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class HandModeToggleClickListener implements View.OnClickListener {
    /**
     * Package-visible so HandModeHintRemoveClickListener can reach readInfoLayout through it.
     */
    final ComicPortraitViewActivity activity;

    HandModeToggleClickListener(ComicPortraitViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.updateAdVisibility();
        activity.menuOpen = !activity.menuOpen;
        activity.menuView.setVisibility(View.GONE);
        boolean showCornerInfo = activity.getBooleanPref("showRightCorner", true);
        if (showCornerInfo) {
            activity.systemInfoLayout.setVisibility(View.VISIBLE);
        } else {
            activity.systemInfoLayout.setVisibility(View.GONE);
        }
        activity.readInfoLayout.removeView(activity.menuView);
        activity.refreshDanmuButton();
        final ImageView overlayView = new ImageView(activity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        overlayView.setLayoutParams(lp);
        // The flip happens before the branch, so the branch below handles the newly chosen mode.
        activity.leftHandMode = !activity.leftHandMode;
        if (activity.leftHandMode) {
            activity.showCustomToast(activity.getString(R.string.read_left), Gravity.TOP, 0, 50, (int) activity.getResources().getDimension(R.dimen.read_left_toast));
            com.umeng.a.f.b(activity, "portrait_click", "左手习惯");
            // The pages are reversed before setPages and notifyDataSetChanged, so the adapter
            // redraws the reordered list.
            activity.reversePagesLeft();
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                overlayView.setBackgroundResource(R.drawable.leftview);
            } else {// 旋转判断
                overlayView.setBackgroundResource(R.drawable.lleftview);
            }
            activity.putStringPref("lhhabit", "left");
            // The toggle's label is set to the string of the opposite mode.
            activity.leftModelView.setText(activity.getString(R.string.right_hand_model));
            activity.pagerAdapter.setPages(activity.pageList);
            activity.pagerAdapter.notifyDataSetChanged();
            // Mirrors the index into the reversed list. With 10 pages and pageIndex 2, the pager
            // goes to item 10 - 3 = 7, the same position counted from the other end.
            activity.viewPager.setCurrentItem(activity.pageList.size()
                    - (activity.pageIndex + 1));
        } else {
            activity.showCustomToast(activity.getString(R.string.read_right), Gravity.TOP, 0, 50, (int) activity.getResources().getDimension(R.dimen.read_left_toast));
            com.umeng.a.f.b(activity, "portrait_click", "右手习惯");
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                overlayView.setBackgroundResource(R.drawable.rightview);
            } else {
                overlayView.setBackgroundResource(R.drawable.leftview);
            }
            activity.reversePagesRight();
            activity.putStringPref("lhhabit", "right");
            activity.leftModelView.setText(activity.getString(R.string.left_hand_model));
            activity.pagerAdapter.setPages(activity.pageList);
            activity.pagerAdapter.notifyDataSetChanged();
            // In right-hand order the pager item is pageIndex itself.
            activity.viewPager.setCurrentItem(activity.pageIndex);
        }

        activity.readInfoLayout.addView(overlayView);
        // The overlay stays until it is tapped; this path has no timed removal.
        overlayView.setOnClickListener(new HandModeHintRemoveClickListener(this, overlayView));
    }

}
