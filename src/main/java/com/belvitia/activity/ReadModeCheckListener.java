package com.belvitia.activity;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.belvitia.activity.R;

class ReadModeCheckListener implements CompoundButton.OnCheckedChangeListener {

    final SoftSettingActivity activity;
    final TextView label;

    ReadModeCheckListener(SoftSettingActivity activity, TextView label) {
        this.activity = activity;
        this.label = label;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        if (isChecked == true) {
            // Code that reads this preference must use the same key spelling, "readmodle".
            activity.putStringPref("readmodle", "isList");
            label.setText(R.string.set_shake_on);
        } else {
            activity.putStringPref("readmodle", "isViewPager");
            label.setText(R.string.set_shake_off);
        }
    }
}
