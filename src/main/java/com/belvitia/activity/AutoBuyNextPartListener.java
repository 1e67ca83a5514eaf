/*
 * Mirrors a compound button's checked state into the activity's boolean preference
 * "auto_buy_next_part", writing true when checked and false when unchecked, on every change.
 */
package com.belvitia.activity;

import android.widget.CompoundButton;

class AutoBuyNextPartListener implements CompoundButton.OnCheckedChangeListener {
    final ReadMoreSettingActivity activity;

    AutoBuyNextPartListener(ReadMoreSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton,
            boolean isChecked) {
        if (isChecked) {
            this.activity.putBooleanPref("auto_buy_next_part", true);
        } else {
            this.activity.putBooleanPref("auto_buy_next_part", false);
        }
    }
}
