package com.belvitia.activity;

import android.content.DialogInterface;
import android.content.Intent;

class WifiDialogConfirmListener implements DialogInterface.OnClickListener {

    final SoftSettingWifiCheckListener parent;

    WifiDialogConfirmListener(SoftSettingWifiCheckListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        Intent result = new Intent("com.belvitia.download.DownloadService");
        // setPackage limits the intent to this app, and Android 5.0 and later require that for
        // startService.
        result.setPackage(parent.activity.getPackageName());
        result.putExtra("type", 12);
        parent.activity.startService(result);
    }
}
