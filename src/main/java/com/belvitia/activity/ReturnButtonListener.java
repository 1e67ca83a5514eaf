/*
 * Back button of the landscape reader. It writes the current page URL, part version and source URL
 * into the history row for this book and part, and saves sync info with the current time. It then
 * clears the image memory cache and the shared part list, and either finishes or exits the reader
 * depending on whether the big book is collected. On Wi-Fi it also starts DownloadService with a
 * type extra.
 */
package com.belvitia.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.belvitia.tools.Constants;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;
import com.umeng.a.f;

class ReturnButtonListener implements View.OnClickListener {
    final ComicLandscapeViewActivity activity;

    ReturnButtonListener(ComicLandscapeViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        f.b(this.activity, "landscape_click", "返回按钮");
        int i = this.activity.getPrevPageIndex();
        String pageurl = "";
        // The page URL falls back to an empty string when the list is null or empty, or when
        // getPrevPageIndex is out of range, so the history update goes ahead without a page.
        if (this.activity.pageList != null && !this.activity.pageList.isEmpty() && i >= 0 && i < this.activity.pageList.size()) {
            pageurl = this.activity.pageList.get(i).imgurl;
        } else {
            pageurl = "";
        }
        ContentValues cv = new ContentValues();
        cv.put("clickpid", Integer.valueOf(this.activity.getPrevPageIndex()));
        cv.put("pageurl", pageurl);
        cv.put("partversion", this.activity.partVersion);
        cv.put("sourceparturl", this.activity.sourcePartUrl);
        // The row is matched on mid and cid, bound to bookId and partId in that order.
        this.activity.database.update(ComicLandscapeViewActivity.historyTable, cv, "mid=? and cid=?", new String[]{this.activity.bookId, this.activity.partId});
        this.activity.saveSyncInfo(this.activity.partNum, this.activity.bigBookExtraId, this.activity.bookId, CommonUtils.getCurrentTime(), this.activity.partId, this.activity.pageIndex + "");
        this.activity.imageLoader.clearMemoryCache();
        if (!TextUtils.isEmpty(this.activity.detailType)) {
        }
        this.activity.clearList(AppConstants.partInfoList);
        if (this.activity.hasBigBookCollection(this.activity.bigBookExtraId)) {
            this.activity.finish();
        } else {
            this.activity.exitReader();
        }
        // The code after finish still runs, because finish only schedules the close.
        if (Constants.networkType.equals("wifi")) {
            Intent intent = new Intent("com.belvitia.download.DownloadService");
            intent.setPackage(this.activity.getPackageName());
            intent.putExtra("type", 5);
            this.activity.startService(intent);
        }
    }
}
