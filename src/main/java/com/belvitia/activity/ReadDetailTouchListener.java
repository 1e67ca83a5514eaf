/*
 * Touch handler for the reader's settings popup: a finger lift above the settings panel resets the
 * popup's sub-panels, saves text size, read mode and line spacing to preferences, handles a corner
 * exit tap and dismisses the popup.
 */
package com.belvitia.activity;

import android.view.MotionEvent;
import android.view.View;

class ReadDetailTouchListener implements View.OnTouchListener {

    final com.belvitia.activity.NovelReadDetailActivity.SettingPopupWindow popup;
    final com.belvitia.activity.NovelReadDetailActivity activity;

    ReadDetailTouchListener(NovelReadDetailActivity.SettingPopupWindow popup, NovelReadDetailActivity activity) {
        this.popup = popup;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Lifts at or below the panel's top edge are ignored, and returning true consumes
            // every event either way.
            if (event.getY() < popup.settingLayout.getTop()) {
                popup.activity.titleLayout.setVisibility(View.GONE);
                popup.settingLayout.setVisibility(View.VISIBLE);
                popup.modelLayout.setVisibility(View.GONE);
                popup.textLayout.setVisibility(View.GONE);
                popup.activity.putIntPref("novelReadSize", popup.activity.textSize);
                popup.activity.putIntPref("novelReadModel", popup.activity.readMode);
                popup.activity.putFloatPref("novelReadSpace", popup.activity.lineSpacing);
                // a tap in the top-left corner leaves the reader
                if ((event.getX() < 180) && (event.getY() < 120)) {
                    // A collected book exits directly; otherwise showExitDialog runs, and the
                    // popup is dismissed in both cases.
                    if (popup.activity.isCollected()) {
                        popup.activity.finish();
                    } else {
                        popup.activity.showExitDialog();
                    }
                }
                popup.dismiss();
            }

        }
        return true;

    }
}
