/*
 * Worker thread that downloads a file to savePath while the given progress dialog is shown. It
 * then waits three seconds, asks the activity to install the result, and dismisses the dialog.
 */
package com.belvitia.activity;

import android.app.ProgressDialog;

import java.io.File;

class BaseActivityDownloadThread extends Thread {
    final String url;
    final ProgressDialog progressDialog;
    final String savePath;
    final BaseActivity activity;

    BaseActivityDownloadThread(BaseActivity baseActivity, String url, ProgressDialog progressDialog, String savePath) {
        this.activity = baseActivity;
        this.url = url;
        this.progressDialog = progressDialog;
        this.savePath = savePath;
    }

    @Override
    public void run() {
        try {
            File downloadFile = this.activity.downloadFile(this.url, this.progressDialog, this.savePath);
            // Thread.sleep runs on this worker thread, so the three-second pause does not hold up
            // the UI thread.
            sleep(3000);
            this.activity.installApk(downloadFile);
            this.progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            this.progressDialog.dismiss();
        }
    }
}
