/*
 * Handles the settings sheet's choice of left-hand page order. From list mode, it stores the habit
 * and lets the activity switch modes. From right-hand page mode, it dismisses the sheet, reverses
 * the pages and shows a centred hint image. The image goes away on tap or after three seconds,
 * whichever comes first.
 */
package com.belvitia.activity;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class LeftHandModeClickListener implements View.OnClickListener {
    /**
     * Package-visible so LeftHintRemoveClickListener and LeftHintRemoveRunnable can reach the
     * activity through owner.owner.
     */
    final ReadSettingClickListener owner;
    private final Dialog dialog;

    LeftHandModeClickListener(ReadSettingClickListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Already in left-hand page mode: nothing to do
        if (!owner.activity.isListMode && owner.activity.leftHandMode) {
            return;
        }
        // On this path the dialog stays open, and "lhhabit" is written before switchReadMode is
        // called.
        if (owner.activity.isListMode) {
            owner.activity.putStringPref("lhhabit", "left");
            owner.activity.switchReadMode();
            return;
        }
        dialog.dismiss();
        final ImageView overlayView = new ImageView(owner.activity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which turns the centering rule on.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        overlayView.setLayoutParams(lp);
        // The guard above ensures leftHandMode was false here, so this flip always sets it to
        // true.
        owner.activity.leftHandMode = !owner.activity.leftHandMode;
        com.umeng.a.f.b(owner.activity, "portrait_click", "左手习惯");
        owner.activity.reversePagesLeft();
        if (owner.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            overlayView.setBackgroundResource(R.drawable.turnpage_right);
        } else {
            overlayView.setBackgroundResource(R.drawable.turnpage_right);
        }
        owner.activity.putStringPref("lhhabit", "left");
        owner.activity.leftModelView.setText(owner.activity.getString(R.string.right_hand_model));
        owner.activity.pagerAdapter.setPages(owner.activity.pageList);
        owner.activity.pagerAdapter.notifyDataSetChanged();
        // Uses the same mirrored index as the menu toggle: 10 pages with pageIndex 2 give item 7.
        owner.activity.viewPager.setCurrentItem(owner.activity.pageList.size()
                - (owner.activity.pageIndex + 1));
        owner.activity.readInfoLayout.addView(overlayView);
        overlayView.setOnClickListener(new LeftHintRemoveClickListener(this, overlayView));
        Handler handler = new Handler();
        // A Handler made on the click thread runs the removal on that thread after 3000 ms. If a
        // tap has already removed the overlay, removeView finds no such child and does nothing.
        handler.postDelayed(new LeftHintRemoveRunnable(this, overlayView), 3000);
    }

}
