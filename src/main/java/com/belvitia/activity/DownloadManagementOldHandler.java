/*
 * Handles download progress messages for the old management screen. Code 0 recounts the entries
 * and reloads the list for the current filter; codes 1 to 3 update one task's row in the adapter.
 */
package com.belvitia.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 消息处理 定义一个handler，用于接收下载状态消息，进行不同的处理
 * */
class DownloadManagementOldHandler extends Handler {
	final DownloadManagementActivity_old activity;

	DownloadManagementOldHandler(
			DownloadManagementActivity_old downloadManagementActivity) {
		this.activity = downloadManagementActivity;
	}

	public void handleMessage(Message msg) {
		// msg.obj must be an Object[] of at least four items: MID, CID, downloaded count and total
		// count. Both counts must parse as int.
		Object[] obj = (Object[]) msg.obj;
		String MID = obj[0].toString();
		String CID = obj[1].toString();
		int down_count = Integer.parseInt(obj[2].toString());
		int total_count = Integer.parseInt(obj[3].toString());

		switch (msg.what) {
		case 0:
			// 按当前筛选方式刷新列表的内容
			activity.updateCounts();
			// filterMode 0, 1 and 2 choose all, finished or downloading books. Any other value
			// reloads nothing, although updateCounts has already run.
			switch (activity.filterMode) {
			case 0:
				activity.loadAllBooks();
				break;
			case 1:
				activity.loadFinishedBooks();
				break;
			case 2:
				activity.loadDownloadingBooks();
				break;
			}
			break;
		case 1:
			// Rows are updated only while an adapter exists, and the message's own code is passed
			// as the status.
			if (activity.adapter != null) {
				activity.adapter.updateTaskStatus(MID, CID, msg.what, down_count, total_count);
			}
			break;
		case 2:
			if (activity.adapter != null) {
				activity.adapter.updateTaskStatus(MID, CID, msg.what, down_count, total_count);
			}
			break;
		case 3:
			if (activity.adapter != null) {
				activity.adapter.updateTaskStatus(MID, CID, msg.what, down_count, total_count);
			}
			break;
		}
	}
};
