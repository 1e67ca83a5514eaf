/*
 * Runs the same caching sequence as BigBookCacheTask, but reaches the activity through the
 * DownInfoConfirmListener that created it. That listener starts it on a new thread after queuing
 * downloads, so the three network fetches and file writes stay off the UI thread. The "downbook"
 * MessageEvent is posted last, once every file is saved.
 */
package com.belvitia.activity;

import com.belvitia.account.ComicApi;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.CommonUtils;

import de.greenrobot.event.EventBus;

class DownInfoConfirmCacheRunnable implements Runnable {
    final DownInfoConfirmListener parent;
    final String dirPath;

    DownInfoConfirmCacheRunnable(DownInfoConfirmListener downinfoconfirmlistener, String path) {
        super();
        parent = downinfoconfirmlistener;
        dirPath = path;
    }

    @Override
    public void run() {
        String response = ComicApi.fetchComicDetail(parent.activity, parent.activity.bigBookId);
        // The "s" file holds the comic detail and the "p" file the big-book source; bigBookId 12
        // gives "12s" and "12p" in dirPath.
        CommonUtils.saveToFile(dirPath, (new StringBuilder()).append(parent.activity.bigBookId).append("s").toString(), response);
        response = ComicApi.fetchBigBookSource(parent.activity, parent.activity.bigBookId);
        CommonUtils.saveToFile(dirPath, (new StringBuilder()).append(parent.activity.bigBookId).append("p").toString(), response);
        String downloadPath = PrefsUtils.getString(parent.activity, "DownloadPath", "path", "");
        CommonUtils.saveToFile((new StringBuilder()).append(downloadPath).append("/").append(parent.activity.bookId).toString(), parent.activity.bookId, ComicApi.fetchPartList(parent.activity, parent.activity.bookId));
        EventBus.getDefault().post(new com.belvitia.event.MessageEvent(parent.activity.bookId, "downbook"));
    }
}
