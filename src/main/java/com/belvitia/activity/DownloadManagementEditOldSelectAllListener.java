/*
 * Select-all checkbox handler. It sets every bean's select state to 1 when the box is checked, or
 * 0 when it is unchecked, then redraws the list so the rows show the change.
 */
package com.belvitia.activity;

import android.view.View;

/**
 * 编辑页面全选按钮的监听器
 * */
class DownloadManagementEditOldSelectAllListener implements View.OnClickListener {
	final DownloadManagementEditActivity_old activity;

	DownloadManagementEditOldSelectAllListener(
			DownloadManagementEditActivity_old downloadManagementEditActivity) {
		this.activity = downloadManagementEditActivity;
	}

	@Override
	public void onClick(View v) {
		// Any exception, such as a null adapter or list, is caught and printed, so that press
		// leaves only the beans already updated changed.
		try {
			if (activity.checkBox.isChecked()) {
				// change to SELECTED
				for (int i = 0; i < activity.adapter.downloads.size(); i++) {
					activity.adapter.downloads.get(i).setSelectStates(
							1);
				}
				activity.adapter.notifyDataSetChanged();
			} else {
				// changed to NOT_SELECTED
				for (int i = 0; i < activity.adapter.downloads.size(); i++) {
					activity.adapter.downloads.get(i).setSelectStates(
							0);
				}
				activity.adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
