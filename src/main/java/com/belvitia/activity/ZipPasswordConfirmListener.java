/*
 * Confirm button of the archive password dialog. It closes the dialog and reads the typed
 * password. If the password is non-empty, it shows the loading dialog and starts extraction with
 * that password; an empty password shows password_not_null and nothing is extracted.
 */
package com.belvitia.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.belvitia.activity.R;
import com.belvitia.utils.ArchiveUtils;
import com.belvitia.utils.ToastUtils;

import java.io.File;

class ZipPasswordConfirmListener implements View.OnClickListener {

	final LocalReadActivity activity;
	final Handler handler;
	final File file;
	final String name;

	ZipPasswordConfirmListener(LocalReadActivity localreadactivity,
			Handler handler, File file, String s) {
		activity = localreadactivity;
		this.handler = handler;
		this.file = file;
		name = s;
	}

	@Override
	public void onClick(View view) {
		activity.passwordDialog.dismiss();
		// The password is read from the same dialog object after dismissing it.
		String s = activity.passwordDialog.getPassWorld();
		if (!TextUtils.isEmpty(s)) {
			activity.showLoadingDialog(activity.getString(R.string.compressing_file));
			// The target folder is the archive's own parent folder, not the COMPRESS_DIR used for
			// unencrypted archives, and results go to the handler passed in at construction.
			ArchiveUtils.startDecompress(handler, file, file.getParent(), name, s);
		} else {
			ToastUtils.showShort(activity, activity.getString(R.string.password_not_null));
		}
	}
}
