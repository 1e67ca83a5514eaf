package com.belvitia.activity;

import android.app.AlertDialog;
import android.widget.CompoundButton;

import com.belvitia.activity.R;
import com.belvitia.tools.Constants;
import com.belvitia.tools.PrefsUtils;

class SoftSettingWifiCheckListener implements CompoundButton.OnCheckedChangeListener {

    final SoftSettingActivity activity;

    SoftSettingWifiCheckListener(SoftSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PrefsUtils.putValue(this.activity.activity, "isWifi", "wifi", isChecked);
        // The preference is written before this check, so choosing cancel still leaves the setting
        // on. Constants.networkType must be non-null, because equals is called on it.
        if (isChecked && !Constants.networkType.equals("notavailable")
                && !Constants.networkType.equals("wifi")) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.activity);
            builder.setMessage(activity.getString(R.string.pause_task))
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(R.string.pause_task_yes),
                            new WifiDialogConfirmListener(this))
                    .setNegativeButton(activity.getString(R.string.cancle),
                            new WifiDialogCancelListener(this));
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

}
