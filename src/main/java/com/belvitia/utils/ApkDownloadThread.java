/*
 * Background worker started by AppUpdater.startDownload: it downloads the APK from
 * versionInfo.packageurl while AppUpdater.downloadApk advances the shared progress dialog, pauses
 * three seconds, passes the file to AppUtils.installApk, and dismisses the dialog on success or on
 * any exception.
 */
package com.belvitia.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.belvitia.bean.VersionInfoBean;

import java.io.File;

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
            sleep(3000);
            AppUtils.installApk(file, context);
            progressDialog.dismiss(); // 结束掉进度条对话框
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }
}
