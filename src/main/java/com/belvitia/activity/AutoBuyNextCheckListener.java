/*
 * Copies a checkbox's state into the boolean preference "auto_buy_next_part" through the settings
 * activity and sets a label to the on or off text, so the stored flag and the visible label change
 * together on each toggle.
 */
package com.belvitia.activity;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.belvitia.activity.R;

class AutoBuyNextCheckListener implements CompoundButton.OnCheckedChangeListener {

    final SoftSettingActivity activity;
    final TextView label;

    AutoBuyNextCheckListener(SoftSettingActivity activity, TextView label) {
        this.activity = activity;
        this.label = label;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked == true) {
            // Both branches write the key, so unchecking stores an explicit false.
            this.activity.putBooleanPref("auto_buy_next_part", true);
            this.label.setText(this.activity.getString(R.string.set_shake_on));
        } else {
            this.activity.putBooleanPref("auto_buy_next_part", false);
            this.label.setText(this.activity.getString(R.string.set_shake_off));
        }
    }
}
