/*
 * Background thread that downloads a URL to a caller-chosen save path through the owner, waits
 * three seconds, and asks the owner to install the file.
 */
package com.belvitia.blog;

import android.app.ProgressDialog;

import java.io.File;

class NamedDownloadThread extends Thread {
    final BaseFragment owner;
    final String savePath;
	final ProgressDialog dialog;
	final String url;

	NamedDownloadThread(BaseFragment blogFragment, String url,
			ProgressDialog pd,String savePath) {
        super();
        this.owner = blogFragment;
		this.url = url;
		this.dialog = pd;
		this.savePath = savePath;
	}

	@Override
	public void run() {
		// 文件下载
		try {
			File file = owner.downloadFileTo(url, dialog, savePath);
			sleep(3000);
			// 安装apk
			owner.installApk(file);
			// The dialog is dismissed here on success and in the catch block on any exception, so
			// it never stays open.
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
			dialog.dismiss();
		}
	}
}
