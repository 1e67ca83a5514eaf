/*
 * Runs on the UI thread after a successful collection insert. It records a SYNC_INFO row for the
 * book, starts ComicDownloader.downloadAllBooks for it, and shows the add_bookrack toast if
 * requested. It reads collectedBookId, which the saver sets before inserting.
 */
package com.belvitia.activity;

import android.content.ContentValues;

import com.belvitia.download.ComicDownloader;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.ToastUtils;

class CollectionAddedRunnable implements Runnable {
    final BaseActivityCollectionSaver saver;

    CollectionAddedRunnable(BaseActivityCollectionSaver baseActivityCollectionSaver) {
        this.saver = baseActivityCollectionSaver;
    }

    @Override
    public void run() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("BIGMID", this.saver.bigBookId);
        contentValues.put("CID", "0");
        contentValues.put("TYPE", Integer.valueOf(0));
        contentValues.put("PAGEINDEX", "0");
        contentValues.put("LASTREADTIME", CommonUtils.getCurrentTime());
        // If the saver found no source entry, collectedBookId still holds whatever value it had
        // before, since the saver assigns it only when a source exists.
        contentValues.put("MID", this.saver.activity.collectedBookId);
        contentValues.put("CNAME", "");
        this.saver.activity.dbManager.insert("SYNC_INFO", contentValues);
        ComicDownloader.downloadAllBooks(this.saver.activity, this.saver.bigBookId);
        if (this.saver.showToast) {
            ToastUtils.showShort(this.saver.activity, this.saver.activity.getString(R.string.add_bookrack));
        }
    }
}
