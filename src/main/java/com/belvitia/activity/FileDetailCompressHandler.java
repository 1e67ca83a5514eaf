/*
 * Receives the decompression result, closing the loading dialog first whatever the code. Code 4
 * shows a failure toast. Code 5 carries a CompressFileBean whose output path is recorded and then
 * opened. Any other code does nothing further.
 */
package com.belvitia.activity;

import android.os.Handler;
import android.os.Message;

import com.belvitia.bean.CompressFileBean;
import com.belvitia.utils.ArchiveUtils;
import com.belvitia.utils.ToastUtils;

class FileDetailCompressHandler extends Handler {
    final FileDetailActivity activity;

    FileDetailCompressHandler(FileDetailActivity fileDetailActivity) {
        this.activity = fileDetailActivity;
    }

    @Override
    public void handleMessage(Message message) {
        this.activity.dismissLoadingDialog();
        switch (message.what) {
            case 4:
                ToastUtils.showLong(this.activity, this.activity.getString(R.string.compress_fail));
                return;
            case 5:
                // For code 5, message.obj must be a CompressFileBean, and both its file and its
                // path are read.
                CompressFileBean compressFileBean = (CompressFileBean) message.obj;
                String path = compressFileBean.path;
                StringBuilder sb = new StringBuilder();
                sb.append(compressFileBean.file.getAbsolutePath());
                sb.append("###");
                sb.append(path);
                // Each record is "archivePath###extractedPath" appended to filepath.txt. The
                // record is written before openLocalPath runs.
                ArchiveUtils.appendRecord(LocalReadActivity.COMPRESS_PATH_DIR, "filepath.txt", sb.toString());
                this.activity.openLocalPath(path);
                return;
            default:
                return;
        }
    }
}
