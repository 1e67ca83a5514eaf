/*
 * Delete button of the old edit screen. It scans adapter.downloads for any bean in select state 1.
 * If it finds one, it stores and shows a CommonDialog whose confirm action performs the deletion;
 * otherwise it shows a non-cancelable alert saying nothing is selected.
 */
package com.belvitia.activity;

import android.app.AlertDialog;
import android.view.View;

import com.belvitia.view.CommonDialog;

/**
 * 编辑页面删除按钮的监听器
 * */
class DownloadManagementEditOldDeleteListener implements View.OnClickListener {
	final DownloadManagementEditActivity_old activity;

	DownloadManagementEditOldDeleteListener(
			DownloadManagementEditActivity_old downloadManagementEditActivity) {
		this.activity = downloadManagementEditActivity;
	}

	@Override
	public void onClick(View v) {
		// 先判断是否有已选择的item
		boolean isDelete = false;
		// The scan stops at the first selected bean because only the presence of a selection
		// matters; an empty list leads to the alert.
		for (int i = 0; i < activity.adapter.downloads.size(); i++) {
			int states = activity.adapter.downloads.get(i).getSelectStates();
			if (states == 1) {
				isDelete = true;
				break;
			}
		}
		if (isDelete) {
			// dialog is kept on the activity so the confirm listener can close it. The pause
			// listener reuses this field.
			activity.dialog = new CommonDialog(activity,
					activity.getString(R.string.sure_select),
					new DownloadManagementEditOldConfirmDeleteListener(this));
			activity.dialog.show();
		} else {
			// setCancelable(false) stops the back key from closing this alert, so only its "know"
			// button, handled by the cancel listener, closes it.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					activity.activity);
			builder.setMessage(
					activity.getResources().getString(R.string.select_delete_null))
					.setCancelable(false)
					.setPositiveButton(
							activity.getResources().getString(R.string.know),
							new DownloadManagementEditOldCancelDeleteListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
};
