/*
 * Confirm-button handler of the update dialog. It starts the APK download, which shows a progress
 * dialog and a background thread, then dismisses the update prompt.
 */
package com.belvitia.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.belvitia.bean.VersionInfoBean;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {

    final Context context;
    final VersionInfoBean versionInfo;

    UpdateConfirmListener(Context context, VersionInfoBean versionInfo) {
        this.context = context;
        this.versionInfo = versionInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The download is started before the prompt is dismissed, so the progress dialog appears
        // while the prompt is still up.
        AppUpdater.startDownload(context, versionInfo);
        dialog.dismiss();
    }
}
