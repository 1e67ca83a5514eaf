/*
 * Handles the button of the "nothing selected" alert in the old download flow. It only cancels the
 * alert, which cannot be closed any other way.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

/**
 * 编辑页面下载的取消按钮的监听器
 * */
class DownloadManagementEditOldCancelDownloadListener implements
		DialogInterface.OnClickListener {
	final DownloadManagementEditOldDownloadListener owner;

	DownloadManagementEditOldCancelDownloadListener(
			DownloadManagementEditOldDownloadListener downloadManagementEditOldDownloadListener) {
		this.owner = downloadManagementEditOldDownloadListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
};
