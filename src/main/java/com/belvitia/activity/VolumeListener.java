/*
 * Writes the button's checked state to the activity's "volume" boolean preference on every change,
 * true when checked and false when unchecked.
 */
package com.belvitia.activity;

import android.widget.CompoundButton;

class VolumeListener implements CompoundButton.OnCheckedChangeListener {
    final ReadMoreSettingActivity activity;

    VolumeListener(ReadMoreSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton,
            boolean isChecked) {
        if (isChecked) {
            this.activity.putBooleanPref("volume", true);
        } else {
            this.activity.putBooleanPref("volume", false);
        }
    }
}
