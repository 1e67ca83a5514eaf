/*
 * Background job that deletes one book's download folder on its own thread, so deleteBook returns
 * at once; any exception is printed.
 */
package com.belvitia.download;

import com.belvitia.tools.PrefsUtils;

import java.io.File;

class DeleteBookFilesTask implements Runnable {
	final File folder;
	final DownloadManager manager;

	DeleteBookFilesTask(DownloadManager manager, File folder) {
		this.manager = manager;
		this.folder = folder;
	}

	@Override
	public void run() {
		try {
			PrefsUtils.deleteFile(folder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
