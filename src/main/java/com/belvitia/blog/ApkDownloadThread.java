/*
 * Downloads the update package off the UI thread, then installs it through the owning fragment
 * after a three-second pause; the progress dialog is dismissed on success or failure, and failures
 * show a toast.
 */
package com.belvitia.blog;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.belvitia.activity.R;

import java.io.File;
import java.io.IOException;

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
			// A null file means the download failed; throwing sends it to the shared catch path.
			if (file == null) {
				throw new IOException("download failed: " + owner.versionInfo.packageurl);
			}
			sleep(3000);
			// 安装apk
			owner.installApk(file);
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
			dialog.dismiss();
			// The toast is posted to the main looper because this code runs on a worker thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(dialog.getContext(), R.string.down_fail, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
