/*
 * Handles the button of the "nothing selected" alert in the old pause flow. It only cancels the
 * alert, which cannot be closed any other way.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

/**
 * 编辑页面暂停的取消按钮的监听器
 * */
class DownloadManagementEditOldCancelPauseListener implements
		DialogInterface.OnClickListener {
	final DownloadManagementEditOldPauseListener owner;

	DownloadManagementEditOldCancelPauseListener(
			DownloadManagementEditOldPauseListener downloadManagementEditOldPauseListener) {
		this.owner = downloadManagementEditOldPauseListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
};
