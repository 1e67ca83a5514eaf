/*
 * Confirms the password for an encrypted archive. The dialog is dismissed first. A non-empty
 * password shows a loading dialog and starts decompressing file into
 * LocalReadActivity.COMPRESS_DIR and outputPath; an empty one only shows a toast.
 */
package com.belvitia.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.belvitia.utils.ArchiveUtils;
import com.belvitia.utils.ToastUtils;

import java.io.File;

/**
 * 有密码压缩包的确定按钮：密码非空时开始解压。
 */
class PortraitZipPasswordClickListener implements View.OnClickListener {
    final ComicPortraitViewActivity activity;
    final Handler handler;
    final File file;
    final String outputPath;

    PortraitZipPasswordClickListener(ComicPortraitViewActivity activity, Handler handler, File file, String str) {
        this.activity = activity;
        this.handler = handler;
        this.file = file;
        this.outputPath = str;
    }


    @Override
    public void onClick(View v) {
        // The dialog is dismissed before its text is read, so an empty password still closes it
        // and the user must reopen it to try again.
        this.activity.passwordDialog.dismiss();
        String content = this.activity.passwordDialog.getPassWorld();
        if (!TextUtils.isEmpty(content)) {
            this.activity.showLoadingDialog(this.activity.getString(R.string.compressing_file));
            // The handler is passed to startDecompress; this listener never hides the loading
            // dialog itself.
            ArchiveUtils.startDecompress(this.handler, this.file, LocalReadActivity.COMPRESS_DIR, this.outputPath, content);
            return;
        }
        ToastUtils.showShort(this.activity, this.activity.getString(R.string.password_not_null));
    }
}
