/*
 * Dialog button handler that starts a download of the activity's versionInfo package URL into
 * Constants.DOWNLOAD_PATH, then dismisses the dialog.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

import com.belvitia.tools.Constants;

class BaseActivityDownloadClickListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    BaseActivityDownloadClickListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // versionInfo is read at click time, not at construction, so it must be set before the
        // button can be pressed.
        this.activity.downloadApkWithProgress(this.activity.versionInfo.packageurl, Constants.DOWNLOAD_PATH);
        dialog.dismiss();
    }
}
