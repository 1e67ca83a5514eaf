/*
 * Writes the button's checked state to the activity's "showRightCorner" boolean preference on
 * every change: true when checked, false when not.
 */
package com.belvitia.activity;

import android.widget.CompoundButton;

class ShowRightCornerListener implements CompoundButton.OnCheckedChangeListener {
    final ReadMoreSettingActivity activity;

    ShowRightCornerListener(ReadMoreSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton,
            boolean isChecked) {
        if (isChecked) {
            this.activity.putBooleanPref("showRightCorner", true);
        } else {
            this.activity.putBooleanPref("showRightCorner", false);
        }
    }
}
