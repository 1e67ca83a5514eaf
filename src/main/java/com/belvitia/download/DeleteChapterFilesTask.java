/*
 * Background job that deletes one chapter's folder after deleteChapter has removed its database
 * rows; any exception is printed and swallowed.
 */
package com.belvitia.download;

import com.belvitia.tools.PrefsUtils;

import java.io.File;

class DeleteChapterFilesTask implements Runnable {
	final DownloadManager manager;
	final File folder;

	DeleteChapterFilesTask(DownloadManager manager, File folder) {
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
