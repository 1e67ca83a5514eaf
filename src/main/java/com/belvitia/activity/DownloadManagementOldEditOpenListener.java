/*
 * Opens the edit screen from the old management activity. It starts
 * DownloadManagementEditActivity, not the old edit activity, with mid as MID and bookName as NAME,
 * both read at click time.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

/**
 * 管理页面打开编辑页面的点击事件监听器
 * */
class DownloadManagementOldEditOpenListener implements View.OnClickListener {
	final DownloadManagementActivity_old activity;

	DownloadManagementOldEditOpenListener(
			DownloadManagementActivity_old downloadManagementActivity) {
		this.activity = downloadManagementActivity;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(activity, DownloadManagementEditActivity.class);
		intent.putExtra("MID", activity.mid);
		intent.putExtra("NAME", activity.bookName);
		activity.startActivity(intent);
	}
};
