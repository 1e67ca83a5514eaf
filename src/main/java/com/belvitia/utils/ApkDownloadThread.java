/*
 * Downloads the APK from the version info's package URL on a worker thread, showing progress in
 * the dialog, then waits three seconds and hands the file to the installer. Any failure dismisses
 * the dialog and shows a short failure toast.
 */
package com.belvitia.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.belvitia.activity.R;
import com.belvitia.bean.VersionInfoBean;

import java.io.File;
import java.io.IOException;

final class ApkDownloadThread extends Thread {

    final VersionInfoBean versionInfo;
    final ProgressDialog progressDialog;
    final Context context;

    ApkDownloadThread(VersionInfoBean versionInfo, ProgressDialog progressDialog, Context context) {
        this.versionInfo = versionInfo;
        this.progressDialog = progressDialog;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            File file = AppUpdater.downloadApk(versionInfo.packageurl, progressDialog);
            // A null result from the download is turned into an IOException, so it takes the same
            // failure path as thrown errors.
            if (file == null) {
                throw new IOException("download failed: " + versionInfo.packageurl);
            }
            sleep(3000);
            AppUtils.installApk(file, context);
            progressDialog.dismiss(); // 结束掉进度条对话框
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
            // The toast is posted to the main looper because run executes on this worker thread,
            // not the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.down_fail, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
