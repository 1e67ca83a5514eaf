/*
 * Confirm action of the old edit screen's pause dialog. It marks each selected download whose
 * STATUS is not "7" as "5" in place and collects their MID/CID pairs. It sends them as a type 13
 * request under pause_list, then redraws the list and cancels the shared dialog.
 */
package com.belvitia.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * 编辑页面暂停的确定按钮的监听器
 * */
class DownloadManagementEditOldConfirmPauseListener implements View.OnClickListener {
	final DownloadManagementEditOldPauseListener owner;

	DownloadManagementEditOldConfirmPauseListener(
			DownloadManagementEditOldPauseListener downloadManagementEditOldPauseListener) {
		this.owner = downloadManagementEditOldPauseListener;
	}
	
	public void onClick(View v) {
		ArrayList<ContentValues> pause_list = new ArrayList<ContentValues>();
		for (int i = 0; i < owner.activity.adapter.downloads.size(); i++) {
			int states = owner.activity.adapter.downloads.get(i).getSelectStates();
			// Selected beans with STATUS "7" are neither sent nor changed; of three selected beans
			// with one at "7", two pairs are sent. getSTATUS must be non-null for every selected
			// bean, or equals throws.
			if (states == 1
					&& !owner.activity.adapter.downloads.get(i).getSTATUS()
							.equals("7")) {
				ContentValues values = new ContentValues();
				values.put("MID", owner.activity.adapter.downloads.get(i).getMID());
				values.put("CID", owner.activity.adapter.downloads.get(i).getCID());
				pause_list.add(values);
				// The status is changed locally before the service acts, so the notify below
				// redraws these rows at once.
				owner.activity.adapter.downloads.get(i).setSTATUS("5");
			}
		}
		Intent t_intent = new Intent(
				"com.belvitia.download.DownloadService");
		t_intent.setPackage(owner.activity.getPackageName());
		t_intent.putExtra("type",
				13);
		t_intent.putParcelableArrayListExtra("pause_list", pause_list);
		owner.activity.startService(t_intent);
		owner.activity.adapter.notifyDataSetChanged();
		owner.activity.dialog.cancel();
	}
};
