/*
 * Click handler that finishes the download management activity, closing the screen and returning
 * to the one below it.
 */
package com.belvitia.activity;

import android.view.View;

/**
 * 关闭管理页面的点击监听器
 * */
class DownloadManagementFinishListener implements View.OnClickListener {
	final DownloadManagementActivity activity;

	DownloadManagementFinishListener(
			DownloadManagementActivity downloadManagementActivity) {
		this.activity = downloadManagementActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
};
