/*
 * Closes the reading menu and lays a full-screen guide image over the reader. The image is chosen
 * by list mode, hand mode and requested orientation. Tapping the image removes it through
 * OverlayRemoveClickListener, which reaches readInfoLayout through this listener's activity field.
 */
package com.belvitia.activity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class ComicViewLayerClickListener implements View.OnClickListener {
    /**
     * Package-visible so OverlayRemoveClickListener can reach readInfoLayout through it.
     */
    final ComicPortraitViewActivity activity;

    ComicViewLayerClickListener(ComicPortraitViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Both checks accept a null dim or danmaku view, and each view is hidden only if it is
        // currently shown.
        if ((activity.dimView != null) && (activity.dimView.getVisibility() == View.VISIBLE)) {
            activity.dimView.setVisibility(View.GONE);
        }
        if (activity.danmakuView != null && activity.danmakuView.isShown()) {
            activity.danmakuView.hide();
        }
        activity.updateAdVisibility();
        // menuOpen is flipped rather than set to false, so this expects the menu to be open when
        // the button is tapped.
        activity.menuOpen = !activity.menuOpen;
        activity.menuView.setVisibility(View.GONE);
        // The corner info panel comes back unless "showRightCorner" is stored as false; the
        // default is true.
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
        // List mode uses one image whatever the hand mode. Otherwise, portrait versus any other
        // requested orientation picks the image, and right-hand mode outside portrait uses
        // leftview.
        if (activity.isListMode) {
            overlayView.setBackgroundResource(R.drawable.listview);
        } else {
            if (activity.leftHandMode) {
                if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    overlayView.setBackgroundResource(R.drawable.leftview);
                } else {// 旋转判断
                    overlayView.setBackgroundResource(R.drawable.lleftview);
                }
            } else {
                if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    overlayView.setBackgroundResource(R.drawable.rightview);
                } else {
                    overlayView.setBackgroundResource(R.drawable.leftview);
                }
            }
        }

        activity.readInfoLayout.addView(overlayView);
        // Each tap creates a new overlay and its own remover, so each remover deletes exactly the
        // view it was built with.
        overlayView.setOnClickListener(new OverlayRemoveClickListener(this, overlayView));
    }
}
