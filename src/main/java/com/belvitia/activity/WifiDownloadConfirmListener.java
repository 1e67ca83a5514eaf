/*
 * Confirm button of the Wi-Fi download dialog. It closes the dialog and starts the download
 * service through an action intent with type 12.
 */
package com.belvitia.activity;

import android.content.DialogInterface;
import android.content.Intent;

class WifiDownloadConfirmListener implements DialogInterface.OnClickListener {
    final FreeSettingWifiCheckListener listener;

    WifiDownloadConfirmListener(FreeSettingWifiCheckListener freeSettingWifiCheckListener) {
        this.listener = freeSettingWifiCheckListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        Intent intent = new Intent("com.belvitia.download.DownloadService");
        // setPackage limits resolution to this app. Newer Android versions reject implicit service
        // intents that name no package.
        intent.setPackage(this.listener.activity.getPackageName());
        intent.putExtra("type", 12);
        this.listener.activity.startService(intent);
    }
}
