/*
 * UI-thread task run after a successful collection insert. It records a SYNC_INFO row for the
 * comic, starts downloading all of its books and shows a confirmation toast.
 */
package com.belvitia.blog;

import android.content.ContentValues;

import com.belvitia.activity.R;
import com.belvitia.download.ComicDownloader;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.ToastUtils;

class ShowAddSuccessTask implements Runnable {

    final CollectionAddTask task;

    ShowAddSuccessTask(CollectionAddTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        values.put("BIGMID", task.comicId);
        values.put("CID", "0");
        values.put("TYPE", 0);
        values.put("PAGEINDEX", "0");
        values.put("LASTREADTIME", CommonUtils.currentTime());
        // CollectionAddTask sets draftPath from the first source's book_id. If no source was
        // found, it keeps whatever value it held before.
        values.put("MID", task.fragment.draftPath);
        values.put("CNAME", "");
        task.fragment.dbHelper3.insert("SYNC_INFO", values);
        ComicDownloader.downloadAllBooks(task.fragment.getActivity(), task.comicId);
        ToastUtils.showShort(task.fragment.getActivity(), task.fragment.getActivity().getString(R.string.add_bookrack));
    }
}
