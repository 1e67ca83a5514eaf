/*
 * Confirm handler of the archive password dialog; a non-empty password shows a loading dialog and
 * starts ArchiveUtils decompression, and a result Handler such as CompressResultHandler later
 * closes that loading dialog.
 */
package com.belvitia.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.belvitia.utils.ArchiveUtils;
import com.belvitia.utils.ToastUtils;

import java.io.File;

/**
 * Reads the archive password and starts decompression into the output folder given. The result
 * goes to the handler passed in.
 */
class CompressPasswordClickListener implements View.OnClickListener {

    final DirectoryActivity activity;
    final Handler handler;
    final File file;
    final String outputPath;
    /**
     * Holds the constructor's postfix argument, passed unchanged to startDecompress.
     */
    final String text;

    CompressPasswordClickListener(DirectoryActivity ctx, Handler handler, File file, String outputPath, String postfix) {
        this.activity = ctx;
        this.handler = handler;
        this.file = file;
        this.outputPath = outputPath;
        this.text = postfix;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before either branch, so an empty password also closes the dialog and only the
        // toast remains.
        activity.passwordDialog.dismiss();
        String password = activity.passwordDialog.getPassWorld();
        // TextUtils.isEmpty treats null and "" alike, so neither starts decompression.
        if (!TextUtils.isEmpty(password)) {
            activity.showLoadingDialog(activity
                .getString(R.string.compressing_file));
            ArchiveUtils.startDecompress(handler, file, outputPath,
                text, password);
        } else {
            ToastUtils.showShort(activity,
                activity.getString(R.string.password_not_null));
        }
    }
}
