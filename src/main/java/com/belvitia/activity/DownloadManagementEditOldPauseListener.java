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
		// Returns quietly when there is no adapter or list, so the scan below cannot hit null.
		if (activity.adapter == null || activity.adapter.list == null)
			return;
		// 先判断是否有已选择的item
		boolean isPause = false;
		for (int i = 0; i < activity.adapter.list.size(); i++) {
			int states = activity.adapter.list.get(i).getSelectStates();
			if (states == 1) {
				isPause = true;
				break;
			}
		}
		if (isPause) {
			// This shares dialog5 with the delete flow. The confirm listener cancels whichever
			// dialog was stored last.
			activity.dialog5 = new CommonDialog(activity,
					activity.getString(R.string.sure_pause),
					new DownloadManagementEditOldConfirmPauseListener(this));
			activity.dialog5.show();
		} else {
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
