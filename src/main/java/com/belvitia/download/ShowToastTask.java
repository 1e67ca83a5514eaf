/*
 * Posted to the manager's handler when the per-chapter toast preference is on; it shows a short
 * toast that joins the completion text with the book and chapter names, with no separator.
 */
package com.belvitia.download;

import android.widget.Toast;

import com.belvitia.activity.R;

class ShowToastTask implements Runnable {
	final String bookName;
	final String chapterName;
	final DownloadManager manager;

	ShowToastTask(DownloadManager manager, String bookName,
			String chapterName) {
		this.manager = manager;
		this.bookName = bookName;
		this.chapterName = chapterName;
	}

	@Override
	public void run() {
		Toast.makeText(
				this.manager.context,
				this.manager.context
						.getString(R.string.down_complate) +
						this.bookName +
						this.chapterName,
				Toast.LENGTH_SHORT).show();
	}
}
