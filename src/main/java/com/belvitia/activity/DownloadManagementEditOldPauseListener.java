/*
 * Pause button of the old edit screen. It returns when there is no adapter or list. Otherwise it
 * checks for any bean in select state 1 and either stores and shows a CommonDialog whose confirm
 * action pauses the selection, or shows a non-cancelable alert asking for a selection.
 */
package com.belvitia.activity;

import android.app.AlertDialog;
import android.view.View;

import com.belvitia.view.CommonDialog;

/**
 * 编辑页面暂停按钮的监听器
 * */
class DownloadManagementEditOldPauseListener implements View.OnClickListener {
	final DownloadManagementEditActivity_old activity;

	DownloadManagementEditOldPauseListener(
			DownloadManagementEditActivity_old downloadManagementEditActivity) {
		this.activity = downloadManagementEditActivity;
	}

	@Override
	public void onClick(View v) {
		if (activity.adapter == null || activity.adapter.downloads == null)
			return;
		// 先判断是否有已选择的item
		boolean isPause = false;
		// The scan stops at the first selected bean; an empty list falls through to the alert
		// branch.
		for (int i = 0; i < activity.adapter.downloads.size(); i++) {
			int states = activity.adapter.downloads.get(i).getSelectStates();
			if (states == 1) {
				isPause = true;
				break;
			}
		}
		if (isPause) {
			// This shares dialog with the delete flow. The confirm listener cancels whichever
			// dialog was stored last.
			activity.dialog = new CommonDialog(activity,
					activity.getString(R.string.sure_pause),
					new DownloadManagementEditOldConfirmPauseListener(this));
			activity.dialog.show();
		} else {
			// The alert's only button closes it through cancel, because setCancelable(false)
			// blocks closing it with the back key.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					activity.activity);
			builder.setMessage(
					activity.getResources().getString(R.string.select_pause))
					.setCancelable(false)
					.setPositiveButton(
							activity.getResources().getString(R.string.know),
							new DownloadManagementEditOldCancelPauseListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
};
