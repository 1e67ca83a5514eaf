package com.belvitia.activity;

import com.belvitia.account.ComicApi;
import com.belvitia.tools.PrefsUtils;
import com.belvitia.utils.CommonUtils;

import de.greenrobot.event.EventBus;

class BigBookCacheTask implements Runnable {
    final DownInfoActivity activity;
    final String dirPath;

    BigBookCacheTask(DownInfoActivity downInfoActivity, String s) {
        super();
        activity = downInfoActivity;
        dirPath = s;
    }

    @Override
    public void run() {
        String s = ComicApi.fetchComicDetail(activity, activity.bigBookId);
        CommonUtils.saveToFile(dirPath, (new StringBuilder()).append(activity.bigBookId).append("s").toString(), s);
        s = ComicApi.fetchBigBookSource(activity, activity.bigBookId);
        CommonUtils.saveToFile(dirPath, (new StringBuilder()).append(activity.bigBookId).append("p").toString(), s);
        String s1 = PrefsUtils.getString(activity, "DownloadPath", "path", "");
        CommonUtils.saveToFile((new StringBuilder()).append(s1).append("/").append(activity.bookId).toString(), activity.bookId, ComicApi.fetchPartList(activity, activity.bookId));
        EventBus.getDefault().post(new com.belvitia.event.MessageEvent(activity.bookId, "downbook"));
    }
}
