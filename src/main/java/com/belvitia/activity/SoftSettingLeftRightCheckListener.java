package com.belvitia.activity;

import android.widget.CompoundButton;

import com.belvitia.activity.R;

class SoftSettingLeftRightCheckListener implements CompoundButton.OnCheckedChangeListener {

    final SoftSettingActivity activity;

    SoftSettingLeftRightCheckListener(SoftSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stored as the strings "right" and "left" rather than a boolean, so readers of "lhhabit"
        // must compare those exact values. The label is updated in the same branch.
        if (isChecked == true) {
            activity.putStringPref("lhhabit", "right");
            activity.leftOrRightText
                    .setText(activity.getResources().getString(R.string.rigth_button));
        } else {
            activity.putStringPref("lhhabit", "left");
            activity.leftOrRightText
                    .setText(activity.getResources().getString(R.string.left_button));
        }
    }
}
