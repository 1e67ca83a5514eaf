/*
 * Worker thread that downloads a file through the activity, waits, then passes it to the
 * activity's APK installer. The progress dialog is dismissed on success and failure alike; any
 * failure ends in a short toast.
 */
package com.belvitia.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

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
            // A null result is turned into an exception so it follows the same catch path as
            // thrown errors.
            if (downloadFile == null) {
                throw new IOException("download failed: " + this.url);
            }
            // Pauses three seconds (3000 ms) before installing.
            sleep(3000);
            this.activity.installApk(downloadFile);
            this.progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            this.progressDialog.dismiss();
            // The toast is posted to the main looper because run() executes on this worker thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, R.string.down_fail, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
