/*
 * Option in the change-path dialog for primary external storage. If the new path differs from
 * downloadPath, it closes the dialog and saves the path under DownloadPath/path with
 * PrefsUtils.savePathPref. It then shows the sd2tosd1 message filled with the old and new paths
 * and stores the new path. If the path is the same, only the changepath_down toast appears and the
 * dialog stays open.
 */
package com.belvitia.activity;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.belvitia.activity.R;
import com.belvitia.tools.PrefsUtils;

/**
 * Switches the download path to "/belvitia" under the primary external storage directory.
 */
class SdCard1PathClickListener implements View.OnClickListener {

	final ChangePathClickListener parent;
	final Dialog dialog;

	SdCard1PathClickListener(ChangePathClickListener changepathclicklistener,
			Dialog dialog) {
		parent = changepathclicklistener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		String s = Environment.getExternalStorageDirectory().getPath()
				+ "/belvitia";
		// equals backs up the reference check, so equal strings held in different objects still
		// count as the current path.
		if (parent.activity.downloadPath == s || s.equals(parent.activity.downloadPath)) {
			CharSequence charsequence = parent.activity
					.getString(R.string.changepath_down);
			Toast.makeText(parent.activity, charsequence, Toast.LENGTH_SHORT).show();

		} else {
			dialog.dismiss();
			PrefsUtils.savePathPref(parent.activity, "DownloadPath", "path", s);
			Object aobj[] = new Object[2];
			// The old path is read before downloadPath is overwritten; e.g. old /a/belvitia and
			// new /b/belvitia fill the format's first and second slots in that order.
			aobj[0] = parent.activity.downloadPath;
			aobj[1] = s;
			String s1 = String.format(parent.activity.getString(R.string.sd2tosd1), aobj);
			parent.activity.downloadPath = s;
			parent.activity.showPathChangedDialog(s1);
		}
		// The path label is set in both branches, so it shows this option's path even when nothing
		// changed.
		parent.activity.downloadPathView.setText(s);
	}
}
