package com.belvitia.activity;

import android.content.DialogInterface;

class WifiDialogCancelListener implements DialogInterface.OnClickListener {

    final SoftSettingWifiCheckListener parent;

    WifiDialogCancelListener(SoftSettingWifiCheckListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Only closes the dialog; the pref saved earlier stays on.
        dialog.cancel();
    }
}
