/*
 * Runs on the UI thread after AddShelfTask has inserted the book into MY_COLLECTION. It writes a
 * SYNC_INFO row for the book, starts downloading all of it through ComicDownloader, then shows the
 * added-to-shelf toast.
 */
package com.belvitia.blog;

import android.content.ContentValues;

import com.belvitia.activity.R;
import com.belvitia.download.ComicDownloader;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.ToastUtils;

class AddShelfSuccessTask implements Runnable{
    final AddShelfTask task;

    AddShelfSuccessTask(AddShelfTask addShelfTask) {
        super();
        task = addShelfTask;
    }

    @Override
    public void run() {
        ContentValues cv = new ContentValues();
        cv.put("BIGMID", task.bookId); // 大漫ID
        cv.put("CID", "0"); // 小漫ID
        cv.put("TYPE", 0);
        cv.put("PAGEINDEX", "0");
        cv.put("LASTREADTIME", CommonUtils.getCurrentTime());
        // AddShelfTask sets emptyValue from the first source entry before posting this task; with
        // no parsed source list it keeps its earlier value.
        cv.put("MID", task.fragment.emptyValue);
        cv.put("CNAME", "");
        task.fragment.dbHelper.insert("SYNC_INFO", cv);

        // 下载该漫画
        ComicDownloader.downloadAllBooks(task.fragment.getActivity(), task.bookId);

        ToastUtils.showShort(task.fragment.getActivity(), task.fragment.getActivity().getString(R.string.add_bookrack));

    }
}
