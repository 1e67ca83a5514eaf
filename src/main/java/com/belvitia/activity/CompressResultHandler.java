/*
 * Receives decompression results: it first closes the loading dialog, then on what 5 records the
 * archive and its output folder and opens that folder, and on what 4 shows a failure toast.
 */
package com.belvitia.activity;

import android.os.Handler;
import android.os.Message;

import com.belvitia.bean.CompressFileBean;
import com.belvitia.utils.ArchiveUtils;
import com.belvitia.utils.ToastUtils;

class CompressResultHandler extends Handler {

    final DirectoryActivity activity;

    CompressResultHandler(DirectoryActivity ctx) {
        this.activity = ctx;
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs before the switch, so the loading dialog also closes for unknown what codes and for
        // a null bean.
        activity.dismissLoadingDialog();
        switch (msg.what) {
        case 5:
            CompressFileBean bean = (CompressFileBean) msg.obj;
            if (bean != null) {
                // Each record joins the archive's absolute path and the output folder with "###",
                // e.g. /sd/a.zip###/sd/a.
                String desPath = bean.path;
                // 解压文件成功，标记压缩文件的路径
                ArchiveUtils.appendRecord(
                    LocalReadActivity.COMPRESS_PATH_DIR,
                    "filepath.txt", bean.file.getAbsolutePath() + "###"
                        + desPath);
                activity.openLocalPath(desPath);
            }
            break;
        case 4:
            ToastUtils.showLong(activity,
                activity.getString(R.string.compress_fail));
            break;
        }
    }
}
