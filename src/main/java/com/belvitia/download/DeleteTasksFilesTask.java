/*
 * Background job started by deleteTasks that removes each listed chapter's folder after its
 * database rows are deleted, building the path from the stored download root plus MID and CID.
 */
package com.belvitia.download;

import android.content.ContentValues;

import com.belvitia.tools.PrefsUtils;

import java.io.File;
import java.util.List;

class DeleteTasksFilesTask implements Runnable {
	final DownloadManager manager;
	final List<ContentValues> tasks;

	DeleteTasksFilesTask(DownloadManager manager, List<ContentValues> tasks) {
		this.manager = manager;
		this.tasks = tasks;
	}

	@Override
	public void run() {
		try {
			for (int i = 0; i < tasks.size(); i++) {
				String str = PrefsUtils.getString(manager.context,  "DownloadPath", "path", "");
				// Example: root /x, MID 12 and CID 5 give /x/12/5/; because the try surrounds the
				// whole loop, the first exception ends the remaining deletions.
				File chapterDir = new File(str + "/"+ tasks.get(i).getAsString("MID") + "/"+ tasks.get(i).getAsString("CID") + "/");
				PrefsUtils.deleteFile(chapterDir);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
