/*
 * Negative button of the Wi-Fi download dialog. It only cancels the dialog and leaves the already
 * saved Wi-Fi setting as it is.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

class WifiCancelDialogListener implements DialogInterface.OnClickListener {
    final FreeSettingWifiCheckListener listener;

    WifiCancelDialogListener(FreeSettingWifiCheckListener freeSettingWifiCheckListener) {
        this.listener = freeSettingWifiCheckListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
