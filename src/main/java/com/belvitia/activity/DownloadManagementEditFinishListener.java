/*
 * Closes the edit screen. If an adapter exists, it first notifies it, clears the shared
 * contentList and drops the adapter reference, so later handler messages find a null adapter and
 * skip their update.
 */
package com.belvitia.activity;

import android.view.View;

/**
 * 关闭编辑页面的监听器 DownloadManagementEditFinishListener
 * 
 */
class DownloadManagementEditFinishListener implements View.OnClickListener {
	final DownloadManagementEditActivity activity;
	
	
	DownloadManagementEditFinishListener(
			DownloadManagementEditActivity downloadManagementEditActivity) {
		this.activity = downloadManagementEditActivity;
	}
	
	public void onClick(View v) {
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
			activity.contentList.clear();
			activity.adapter = null;
		}
		activity.finish();
	}
}
