package com.belvitia.activity;

import android.content.DialogInterface;

import com.belvitia.tools.Constants;

class BaseActivityDownloadClickListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    BaseActivityDownloadClickListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.downloadApkWithProgress(this.activity.versionInfo.packageurl, Constants.DOWNLOAD_PATH);
        dialogInterface.dismiss();
    }
}
