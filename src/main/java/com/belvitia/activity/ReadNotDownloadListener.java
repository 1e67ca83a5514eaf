/*
 * Stores the checked state of its button in the activity's "read_not_download" boolean preference,
 * true when checked and false otherwise, on each change.
 */
package com.belvitia.activity;

import android.widget.CompoundButton;

class ReadNotDownloadListener implements CompoundButton.OnCheckedChangeListener {
    final ReadMoreSettingActivity activity;

    ReadNotDownloadListener(ReadMoreSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton,
            boolean isChecked) {
        if (isChecked) {
            this.activity.putBooleanPref("read_not_download", true);
        } else {
            this.activity.putBooleanPref("read_not_download", false);
        }
    }
}
