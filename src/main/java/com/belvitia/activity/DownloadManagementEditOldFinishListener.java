/*
 * Closes the old edit screen. If an adapter exists, it first notifies and releases it and clears
 * contentList, so the old handler's null checks drop later progress messages.
 */
package com.belvitia.activity;

import android.view.View;

/**
 * 关闭编辑页面的监听器
 * */
class DownloadManagementEditOldFinishListener implements View.OnClickListener {
	final DownloadManagementEditActivity_old activity;

	DownloadManagementEditOldFinishListener(
			DownloadManagementEditActivity_old downloadManagementEditActivity) {
		this.activity = downloadManagementEditActivity;
	}

	@Override
	public void onClick(View v) {
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
			activity.contentList.clear();
			activity.adapter = null;
		}
		activity.finish();
	}
};
