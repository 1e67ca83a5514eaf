/*
 * Background thread that downloads the owner's package file while the given dialog shows progress,
 * then installs it.
 */
package com.belvitia.blog;

import android.app.ProgressDialog;

import java.io.File;

class ApkDownloadThread extends Thread {
	final BaseFragment owner;
	final ProgressDialog dialog;

	ApkDownloadThread(BaseFragment blogFragment, ProgressDialog pd) {
		owner = blogFragment;
		dialog = pd;
	}

	@Override
	public void run() {
		// 文件下载
		try {
			File file = owner
					.downloadFile(owner.versionInfo.packageurl, dialog);
			// Waits three seconds after the download finishes and before installing; the dialog is
			// dismissed both on success and on any exception.
			sleep(3000);
			// 安装apk
			owner.installApk(file);
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
			dialog.dismiss();
		}
	}
}
