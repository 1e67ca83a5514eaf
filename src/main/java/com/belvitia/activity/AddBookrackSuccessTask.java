/*
 * Runs on the UI thread after AddToBookrackTask has inserted the MY_COLLECTION row. It records a
 * SYNC_INFO row for the book, starts ComicDownloader.downloadAllBooks for it and shows the
 * add-to-bookrack toast. MID comes from activity.pendingId, which AddToBookrackTask sets from the
 * first source entry before posting this task.
 */
package com.belvitia.activity;

import android.content.ContentValues;

import com.belvitia.activity.R;
import com.belvitia.download.ComicDownloader;
import com.belvitia.utils.CommonUtils;
import com.belvitia.utils.ToastUtils;

class AddBookrackSuccessTask implements Runnable
{
	AddBookrackSuccessTask(AddToBookrackTask task)
	{
		this.task = task;
	}
	
	@Override
	public void run()
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(
				"BIGMID",
				task.bookId);
		contentValues.put(
				"CID",
				"0");
		contentValues.put(
				"TYPE",
				0);
		contentValues.put(
				"PAGEINDEX",
				"0");
		contentValues.put(
				"LASTREADTIME",
				CommonUtils.getCurrentTime());
		contentValues.put(
				"MID",
				task.activity.pendingId);
		contentValues.put(
				"CNAME",
				"");
		task.activity.dbHelper
				.insert("SYNC_INFO",
						contentValues);
		ComicDownloader.downloadAllBooks(task.activity,
				task.bookId);
		ToastUtils.showShort(task.activity,
				task.activity
						.getString(
								R.string.add_bookrack));
	}
	
	final AddToBookrackTask task;
}
