package com.belvitia.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 消息处理 定义一个handler，用于接收下载状态消息，进行不同的处理
 * */
class DownloadManagementHandler extends Handler {
	final DownloadManagementActivity activity;

	DownloadManagementHandler(
			DownloadManagementActivity downloadManagementActivity) {
		this.activity = downloadManagementActivity;
	}

	public void handleMessage(Message msg) {
		// msg.obj must be an Object[] of at least four items: MID, CID, downloaded count and total
		// count. Both counts must parse as int, or parseInt throws.
		Object[] obj = (Object[]) msg.obj;
		String MID = obj[0].toString();
		String CID = obj[1].toString();
		int down_count = Integer.parseInt(obj[2].toString());
		int total_count = Integer.parseInt(obj[3].toString());
		switch (msg.what) {
		case 0:
			// 刷新列表的内容和空间信息
			activity.loadBooks();
			activity.updateSpaceInfo();
			break;
		case 1:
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
		// This runs after every message, including what codes the switch does not handle.
		activity.updateDownloadAllButton();
	}
};
