/*
 * Handles the settings sheet's choice of right-hand page order. From list mode, it stores the
 * habit and lets the activity switch modes. From left-hand page mode, it dismisses the sheet,
 * restores the page order and shows a centred hint image. The image is removed on tap or after
 * three seconds, whichever comes first.
 */
package com.belvitia.activity;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class RightHandModeClickListener implements View.OnClickListener {
    /**
     * Package-visible so RightHintRemoveClickListener and RightHintRemoveRunnable can reach the
     * activity through owner.owner.
     */
    final ReadSettingClickListener owner;
    private final Dialog dialog;

    RightHandModeClickListener(ReadSettingClickListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Already in right-hand page mode: nothing to do
        if (!owner.activity.isListMode && !owner.activity.leftHandMode) {
            return;
        }
        // On this path the dialog stays open, and "lhhabit" is written before switchReadMode runs.
        if (owner.activity.isListMode) {
            owner.activity.putStringPref("lhhabit", "right");
            owner.activity.switchReadMode();
            return;
        }
        dialog.dismiss();
        final ImageView overlayView = new ImageView(owner.activity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        overlayView.setLayoutParams(lp);
        // The guard above ensures leftHandMode was true here, so this flip always clears it.
        owner.activity.leftHandMode = !owner.activity.leftHandMode;
        com.umeng.a.f.b(owner.activity, "portrait_click", "右手习惯");
        if (owner.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            overlayView.setBackgroundResource(R.drawable.turnpage_left);
        } else {// 旋转判断
            overlayView.setBackgroundResource(R.drawable.turnpage_left);
        }
        // The pages are reordered before setPages and notifyDataSetChanged. In right-hand order
        // the pager item is pageIndex itself, so pageIndex 2 gives item 2.
        owner.activity.reversePagesRight();
        owner.activity.putStringPref("lhhabit", "right");
        owner.activity.leftModelView.setText(owner.activity.getString(R.string.left_hand_model));
        owner.activity.pagerAdapter.setPages(owner.activity.pageList);
        owner.activity.pagerAdapter.notifyDataSetChanged();
        owner.activity.viewPager.setCurrentItem(owner.activity.pageIndex);

        owner.activity.readInfoLayout.addView(overlayView);
        overlayView.setOnClickListener(new RightHintRemoveClickListener(this, overlayView));

        Handler handler = new Handler();
        // Runs on the click thread's looper after 3000 ms. If a tap has already removed the image,
        // removeView finds no such child and does nothing.
        handler.postDelayed(new RightHintRemoveRunnable(this, overlayView), 3000);
    }
}
