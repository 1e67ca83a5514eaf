/*
 * Runs on the UI thread after AddBookshelfTask has inserted a MY_COLLECTION row. It records a
 * SYNC_INFO row for the book with chapter, type and page index set to zero and an empty chapter
 * name. It then hands the book id to ComicDownloader.downloadAllBooks and shows a confirmation
 * toast.
 */
package com.belvitia.blog;

import android.content.ContentValues;

import com.belvitia.activity.R;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.ToastUtils;
import com.belvitia.download.ComicDownloader;

class AddBookSuccessTask implements Runnable {
	final AddBookshelfTask task;

	AddBookSuccessTask(AddBookshelfTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		ContentValues values = new ContentValues();
		values.put("BIGMID",
				task.bookId);
		values.put("CID", "0");
		values.put("TYPE", 0);
		values.put("PAGEINDEX", "0");
		values.put("LASTREADTIME",
				CommonUtils.getCurrentTime());
		// MID is whatever AddBookshelfTask last stored in fragment.mid from the first chapter
		// source entry; it keeps its earlier value when no chapters were parsed.
		values.put("MID",
				task.fragment.mid);
		values.put("CNAME", "");

		task.fragment.dbHelper.insert("SYNC_INFO", values);
		
		ComicDownloader.downloadAllBooks(task.fragment.getActivity(),
				task.bookId);
		ToastUtils.showShort(task.fragment.activity, task.fragment.activity
				.getString(R.string.add_bookrack));
	}
}
