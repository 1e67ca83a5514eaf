/*
 * Option in the change-path dialog for the activity's cacheDir, which ChangePathClickListener
 * hides when cacheDir is invalid. A new path is saved under DownloadPath/path, the dialog closes,
 * and the sd1tosd2 message is shown with the old and new paths. A path equal to the current one
 * only shows the changepath_down toast.
 */
package com.belvitia.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.belvitia.activity.R;
import com.belvitia.tools.PrefsUtils;

/**
 * Switches the download path to "/belvitia" under the activity's cacheDir.
 */
class SdCard2PathClickListener implements View.OnClickListener {

	final ChangePathClickListener parent;
	final Dialog dialog;

	SdCard2PathClickListener(ChangePathClickListener changepathclicklistener,
			Dialog dialog) {
		parent = changepathclicklistener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// String concatenation turns a null cacheDir into "null/belvitia", so the path is built
		// even when cacheDir is null.
		String s = parent.activity.cacheDir + "/belvitia";
		if (parent.activity.downloadPath == s || s.equals(parent.activity.downloadPath)) {
			CharSequence charsequence = parent.activity
					.getString(R.string.changepath_down);
			Toast.makeText(parent.activity, charsequence, Toast.LENGTH_SHORT).show();

		} else {
			dialog.dismiss();
			PrefsUtils.savePathPref(parent.activity, "DownloadPath", "path", s);
			String s1 = parent.activity.getString(R.string.sd1tosd2);
			Object aobj[] = new Object[2];
			// Slot one holds the path before the change and slot two the new one, because
			// downloadPath is only reassigned afterwards.
			aobj[0] = parent.activity.downloadPath;
			aobj[1] = s;
			String s2 = String.format(s1, aobj);
			parent.activity.downloadPath = s;
			parent.activity.showPathChangedDialog(s2);
		}
		// The label is updated in both branches, even when the path stayed the same.
		parent.activity.downloadPathView.setText(s);
	}
}
