/*
 * Receives the completion message from the download worker on the thread that built this handler.
 * It then posts the finished-download notification and records the APK name in preferences.
 */
package com.belvitia.apkdownload;

import android.os.Handler;
import android.os.Message;

import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.DownloadUtils;

class ApkDownloadHandler extends Handler {
    final ApkDownloader downloader;

    ApkDownloadHandler(ApkDownloader onedownloader) {
        super();
        downloader=onedownloader;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only what == 1 is handled, which is the value ApkDownloadThread sends. Any other value
        // falls through without effect.
        switch (msg.what) {
            case 1:
                DownloadUtils.notifyDownloaded(downloader.context ,
                        ApkDownloader.downloadDir , downloader.apkName , ApkDownloader.downloadDir + "/icon.png");
                PrefsUtils.save(downloader.context, "com.belvitia", downloader.apkName, true);
                PrefsUtils.save(downloader.context, "com.belvitia", "apkdownloadname", downloader.apkName);
                break;

        }
    }
}
