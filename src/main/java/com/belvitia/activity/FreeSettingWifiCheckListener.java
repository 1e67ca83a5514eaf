/*
 * Saves the Wi-Fi-only download switch. When the switch is turned on over a network other than
 * Wi-Fi, it shows a non-cancelable dialog whose confirm button goes to WifiDownloadConfirmListener
 * and whose cancel button only closes it.
 */
package com.belvitia.activity;

import android.app.AlertDialog;
import android.widget.CompoundButton;

import com.belvitia.tools.Constants;
import com.belvitia.tools.PrefsUtils;

class FreeSettingWifiCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FreeSettingActivity activity;

    FreeSettingWifiCheckListener(FreeSettingActivity freeSettingActivity) {
        this.activity = freeSettingActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The setting is stored before any dialog appears, so it stays on even if the user
        // cancels.
        PrefsUtils.saveSetting(this.activity, "isWifi", "wifi", Boolean.valueOf(isChecked));
        // The dialog shows only when the switch is on and networkType is neither notavailable nor
        // wifi. Turning the switch off never shows it.
        if (isChecked && !Constants.networkType.equals("notavailable") && !Constants.networkType.equals("wifi")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setMessage(this.activity.getString(R.string.pause_task)).setCancelable(false).setPositiveButton(this.activity.getString(R.string.pause_task_yes), new WifiDownloadConfirmListener(this)).setNegativeButton(this.activity.getString(R.string.cancle), new WifiCancelDialogListener(this));
            builder.create().show();
        }
    }
}
