package com.belvitia.activity;

import android.widget.CompoundButton;

class SoftSettingDownToastCheckListener implements CompoundButton.OnCheckedChangeListener {

    final SoftSettingActivity activity;

    SoftSettingDownToastCheckListener(SoftSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stores the switch state directly; unlike the other switches, no label is updated.
        activity.putBooleanPref("showDowntoast", isChecked);
    }
}
