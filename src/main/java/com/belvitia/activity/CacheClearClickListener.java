/*
 * Dialog button listener that cancels the dialog, shows a loading dialog and deletes four cache
 * folders in turn through PrefsUtils.deleteDir. It then dismisses the loading dialog and shows the
 * cleaned_cache toast, whether or not every deletion worked.
 */
package com.belvitia.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import com.belvitia.activity.R;
import com.belvitia.tools.PrefsUtils;

import java.io.File;

class CacheClearClickListener implements DialogInterface.OnClickListener {

	/**
	 * Outer listener whose activity supplies the context, the strings and the loading-dialog
	 * methods used below.
	 */
	final com.belvitia.activity.FreeSettingCleanCacheClickListener parent;

	CacheClearClickListener(
			FreeSettingCleanCacheClickListener freeSettingCleanCacheClickListener) {
		parent = freeSettingCleanCacheClickListener;
	}

	@SuppressLint("SdCardPath")
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		try {
			parent.activity.showLoadingDialog(parent.activity.getString(R.string.cleaning_cache));
			// The folders are deleted in this order, and an exception from any call skips the
			// folders after it and is only printed.
			PrefsUtils.deleteDir(new File("/mnt/sdcard/ComicCache/"));
			PrefsUtils.deleteDir(parent.activity.getCacheDir());
			PrefsUtils.deleteDir(parent.activity.getExternalCacheDir());
			PrefsUtils.deleteDir(new File(
					Environment.getExternalStorageDirectory()
							+ "/VisitActivity/readcache"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This finally block also runs after a failed deletion, so the loading dialog is
			// always closed and the cleaned_cache toast always appears.
			parent.activity.dismissLoadingDialog();
			Toast.makeText(parent.activity, parent.activity.getString(R.string.cleaned_cache),
					Toast.LENGTH_SHORT).show();
		}
	}
}
