package com.belvitia.activity;

import com.belvitia.account.ComicApi;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.CommonUtils;

import de.greenrobot.event.EventBus;

class DownInfoConfirmCacheRunnable implements Runnable {
    final DownInfoConfirmListener parent;
    final String dirPath;

    DownInfoConfirmCacheRunnable(DownInfoConfirmListener downinfoconfirmlistener, String s) {
        super();
        parent = downinfoconfirmlistener;
        dirPath = s;
    }

    @Override
    public void run() {
        String s = ComicApi.fetchComicDetail(parent.activity, parent.activity.bigBookId);
        CommonUtils.saveToFile(dirPath, (new StringBuilder()).append(parent.activity.bigBookId).append("s").toString(), s);
        s = ComicApi.fetchBigBookSource(parent.activity, parent.activity.bigBookId);
        CommonUtils.saveToFile(dirPath, (new StringBuilder()).append(parent.activity.bigBookId).append("p").toString(), s);
        String s1 = PrefsUtils.getString(parent.activity, "DownloadPath", "path", "");
        CommonUtils.saveToFile((new StringBuilder()).append(s1).append("/").append(parent.activity.bookId).toString(), parent.activity.bookId, ComicApi.fetchPartList(parent.activity, parent.activity.bookId));
        EventBus.getDefault().post(new com.belvitia.event.MessageEvent(parent.activity.bookId, "downbook"));
    }
}
