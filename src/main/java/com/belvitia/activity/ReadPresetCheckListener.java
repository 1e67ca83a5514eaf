package com.belvitia.activity;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.belvitia.activity.R;

class ReadPresetCheckListener implements CompoundButton.OnCheckedChangeListener {

    final SoftSettingActivity activity;
    final TextView label;

    ReadPresetCheckListener(SoftSettingActivity activity, TextView label) {
        this.activity = activity;
        this.label = label;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        // Each branch writes an explicit value, so the stored flag always matches the latest
        // toggle.
        if (isChecked == true) {
            this.activity.putBooleanPref("readpreset", true);
            this.label.setText(R.string.set_shake_on);
        } else {
            this.activity.putBooleanPref("readpreset", false);
            this.label.setText(R.string.set_shake_off);
        }
    }
}
