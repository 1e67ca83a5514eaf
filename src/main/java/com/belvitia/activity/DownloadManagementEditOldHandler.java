/*
 * Forwards download progress messages to the old edit screen's adapter through updateStatus.
 */
package com.belvitia.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 消息处理 定义一个handler，用于接收下载状态消息，进行不同的处理
 * */
class DownloadManagementEditOldHandler extends Handler {
	final DownloadManagementEditActivity_old activity;

	DownloadManagementEditOldHandler(
			DownloadManagementEditActivity_old downloadManagementEditActivity) {
		this.activity = downloadManagementEditActivity;
	}

	public void handleMessage(Message msg) {
		// obj must hold MID, CID, downloaded count and total count. The counts are parsed before
		// the switch, so a value that is not an int throws even for an unhandled code.
		Object[] obj = (Object[]) msg.obj;
		String MID = obj[0].toString();
		String CID = obj[1].toString();
		int down_count = Integer.parseInt(obj[2].toString());
		int total_count = Integer.parseInt(obj[3].toString());
		// Codes 0 to 3 pass their own code as the status along with the parsed counts; other codes
		// do nothing.
		switch (msg.what) {
		case 0:
			if (activity.adapter != null) {
				activity.adapter.updateStatus(MID, CID, msg.what, down_count, total_count);
			}
			break;
		case 1:
			if (activity.adapter != null) {
				activity.adapter.updateStatus(MID, CID, msg.what, down_count, total_count);
			}
			break;
		case 2:
			if (activity.adapter != null) {
				activity.adapter.updateStatus(MID, CID, msg.what, down_count, total_count);
			}
			break;
		case 3:
			if (activity.adapter != null) {
				activity.adapter.updateStatus(MID, CID, msg.what, down_count, total_count);
			}
			break;
		}
	}
};
