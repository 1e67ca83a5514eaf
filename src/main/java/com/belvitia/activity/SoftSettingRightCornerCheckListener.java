package com.belvitia.activity;

import android.widget.CompoundButton;

import com.belvitia.activity.R;

class SoftSettingRightCornerCheckListener implements CompoundButton.OnCheckedChangeListener {

    final SoftSettingActivity activity;

    SoftSettingRightCornerCheckListener(SoftSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The pref and the label are set in the same branch so they always agree. The label reuses
        // the set_shake_on and set_shake_off strings.
        if (isChecked == true) {
            activity.putBooleanPref("showRightCorner", true);
            activity.rightCornerText.setText(activity.getString(R.string.set_shake_on));
        } else {
            activity.putBooleanPref("showRightCorner", false);
            activity.rightCornerText.setText(activity.getString(R.string.set_shake_off));
        }
    }
}
