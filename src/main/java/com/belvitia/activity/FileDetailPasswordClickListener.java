/*
 * Confirm handler of the archive password dialog. The dialog is always dismissed first. An empty
 * password only shows a toast. Otherwise a loading dialog appears and ArchiveUtils.startDecompress
 * extracts the file into COMPRESS_DIR under outputName, reporting back to the given handler.
 */
package com.belvitia.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.belvitia.utils.ArchiveUtils;
import com.belvitia.utils.ToastUtils;

import java.io.File;

class FileDetailPasswordClickListener implements View.OnClickListener {
    final FileDetailActivity activity;
    final File file;
    final Handler handler;
    final String outputName;

    FileDetailPasswordClickListener(FileDetailActivity fileDetailActivity, Handler handler, File file, String outputName) {
        this.activity = fileDetailActivity;
        this.handler = handler;
        this.file = file;
        this.outputName = outputName;
    }

    @Override
    public void onClick(View view) {
        this.activity.passwordDialog.dismiss();
        String passWorld = this.activity.passwordDialog.getPassWorld();
        // Because the dialog is already closed, an empty password ends the flow and the user must
        // start again.
        if (TextUtils.isEmpty(passWorld)) {
            ToastUtils.showShort(this.activity, this.activity.getString(R.string.password_not_null));
            return;
        }
        this.activity.showLoadingDialog(this.activity.getString(R.string.compressing_file));
        ArchiveUtils.startDecompress(this.handler, this.file, LocalReadActivity.COMPRESS_DIR, this.outputName, passWorld);
    }
}
