/*
 * Deletes every selected download from the edit list. It removes the selected beans from the
 * adapter in place and sends their MID/CID pairs to the download service as one type 14 request.
 * It then redraws the list, schedules a space-info refresh two seconds later and closes the
 * confirm dialog held in dialog4.
 */
package com.belvitia.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.belvitia.bean.DownloadBean;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 编辑页面删除确认按钮的监听器 DownloadManagementEditDeleteListener
 * 
 */
class DownloadManagementEditDeleteListener implements View.OnClickListener {
	
	final DownloadManagementEditActivity activity;
	
	
	DownloadManagementEditDeleteListener(
			DownloadManagementEditActivity downloadManagementEditActivity) {
		this.activity = downloadManagementEditActivity;
	}
	

	public void onClick(View v) {
		ArrayList<ContentValues> delete_list = new ArrayList<ContentValues>();
		// An explicit Iterator is needed because it.remove() deletes during the walk; removing
		// through the list inside a for-each loop would throw ConcurrentModificationException.
		Iterator<DownloadBean> it = activity.adapter.items.iterator();
		while (it.hasNext()) {
			DownloadBean select_book = it.next();
			int states = select_book.getSelectStates();
			// Only select state 1 is collected and removed; beans in any other state stay in the
			// list.
			if (states == 1) {
				ContentValues values = new ContentValues();
				values.put("MID", select_book.getMID());
				values.put("CID", select_book.getCID());
				delete_list.add(values);
				it.remove();
			}
		}

		Intent t_intent = new Intent(
				"com.belvitia.download.DownloadService");
		// setPackage turns the action-only intent into one bound to this app, because newer
		// Android releases reject implicit intents in startService.
		t_intent.setPackage(activity.getPackageName());
		t_intent.putExtra("type",
				14);
		t_intent.putParcelableArrayListExtra("delete_list", delete_list);
		activity.startService(t_intent);
		activity.adapter.notifyDataSetChanged();
		// 延时刷新空间信息
		new Handler().postDelayed(new DownloadManagementEditRefreshTask(this), 2000l);
				
		// The dialog is closed last, after the list is already redrawn without the deleted rows.
		activity.dialog4.cancel();
	}
}
