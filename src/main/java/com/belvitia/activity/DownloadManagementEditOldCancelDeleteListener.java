/*
 * Handles the button of the "nothing selected" alert in the old delete flow. It only cancels the
 * alert, which cannot be closed any other way.
 */
package com.belvitia.activity;

import android.content.DialogInterface;

/**
 * 编辑页面删除的取消按钮的监听器
 * */
class DownloadManagementEditOldCancelDeleteListener implements
		DialogInterface.OnClickListener {
	final DownloadManagementEditOldDeleteListener owner;

	DownloadManagementEditOldCancelDeleteListener(
			DownloadManagementEditOldDeleteListener downloadManagementEditOldDeleteListener) {
		this.owner = downloadManagementEditOldDeleteListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
};
