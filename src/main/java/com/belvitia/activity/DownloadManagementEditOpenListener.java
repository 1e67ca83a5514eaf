/*
 * Opens DownloadManagementEditActivity for the current book, passing the management activity's mid
 * as MID and bookName as NAME. Both values are read at click time, not when the listener is made.
 */
package com.belvitia.activity;

import android.content.Intent;
import android.view.View;

/**
 * 管理页面打开编辑页面的点击事件监听器
 * */
class DownloadManagementEditOpenListener implements View.OnClickListener {
	final DownloadManagementActivity activity;

	DownloadManagementEditOpenListener(
			DownloadManagementActivity downloadManagementActivity) {
		this.activity = downloadManagementActivity;
	}

	public void onClick(View v) {

		Intent intent = new Intent(activity, DownloadManagementEditActivity.class);
		intent.putExtra("MID", activity.mid);
		intent.putExtra("NAME", activity.bookName);
		activity.startActivity(intent);
	}
};
