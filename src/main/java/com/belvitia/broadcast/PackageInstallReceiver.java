/*
 * On a package-added broadcast for the package name stored in TabSelectActivity, reports the
 * install to DownloadUtils and deletes the downloaded APK and icon.png from the download
 * directory.
 */
package com.belvitia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belvitia.activity.TabSelectActivity;
import com.belvitia.apkdownload.ApkDownloader;
import com.belvitia.utils.DownloadUtils;
import com.belvitia.utils.CommonUtils;

public class PackageInstallReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null) {
			return;
		}
		
		String action = intent.getAction();
		String data = intent.getDataString();
		if(Intent.ACTION_PACKAGE_ADDED.equals(action)){
			// The broadcast data has the form "package:" plus the package name, so the stored name
			// gets the same prefix before comparing.
			String apkPackage = "package:" + TabSelectActivity.apkPackageName;
			if(apkPackage.equals(data)){
				String apkName = TabSelectActivity.apkName;
				if(!TextUtils.isEmpty(apkName)) {
					DownloadUtils.onApkInstalled(context, ApkDownloader.downloadDir, apkName);
					CommonUtils.deleteFile(ApkDownloader.downloadDir + "/" + apkName);
					CommonUtils.deleteFile(ApkDownloader.downloadDir + "/" + "icon.png");
				}
			}
		}
	}
}
