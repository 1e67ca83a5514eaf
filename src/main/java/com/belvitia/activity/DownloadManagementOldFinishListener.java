/*
 * Click handler that finishes the old download management activity, closing the screen and
 * returning to the one below it.
 */
package com.belvitia.activity;

import android.view.View;

/**
 * 关闭管理页面的点击监听器
 * */
class DownloadManagementOldFinishListener implements View.OnClickListener {
	final DownloadManagementActivity_old activity;

	DownloadManagementOldFinishListener(
			DownloadManagementActivity_old downloadManagementActivity) {
		this.activity = downloadManagementActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
};
