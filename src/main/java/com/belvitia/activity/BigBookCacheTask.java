/*
 * Caches a big book's metadata to disk and then announces it. run fetches the comic detail and the
 * big-book source for activity.bigBookId and saves each in dirPath. It then saves the part list of
 * activity.bookId under the download directory. The "downbook" MessageEvent is posted only after
 * all three writes.
 */
package com.belvitia.activity;

import com.belvitia.account.ComicApi;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.CommonUtils;

import de.greenrobot.event.EventBus;

class BigBookCacheTask implements Runnable {
    final DownInfoActivity activity;
    final String dirPath;

    BigBookCacheTask(DownInfoActivity downInfoActivity, String path) {
        super();
        activity = downInfoActivity;
        dirPath = path;
    }

    @Override
    public void run() {
        String response = ComicApi.fetchComicDetail(activity, activity.bigBookId);
        // Each file name is the big-book id plus a one-letter suffix; bigBookId 12 gives "12s"
        // here and "12p" for the source.
        CommonUtils.saveToFile(dirPath, (new StringBuilder()).append(activity.bigBookId).append("s").toString(), response);
        response = ComicApi.fetchBigBookSource(activity, activity.bigBookId);
        CommonUtils.saveToFile(dirPath, (new StringBuilder()).append(activity.bigBookId).append("p").toString(), response);
        String downloadPath = PrefsUtils.getString(activity, "DownloadPath", "path", "");
        // With the preference unset the prefix is "", so the directory becomes "/" plus bookId,
        // and the file is named bookId.
        CommonUtils.saveToFile((new StringBuilder()).append(downloadPath).append("/").append(activity.bookId).toString(), activity.bookId, ComicApi.fetchPartList(activity, activity.bookId));
        EventBus.getDefault().post(new com.belvitia.event.MessageEvent(activity.bookId, "downbook"));
    }
}
