/*
 * Confirm action of the old edit screen's delete dialog. Working through its owner delete
 * listener's activity, it removes each selected bean from adapter.downloads and sends their
 * MID/CID pairs to the download service as a type 14 request. It then redraws the list and cancels
 * the activity's shared dialog.
 */
package com.belvitia.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import com.belvitia.bean.DownloadBean;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 编辑页面删除的确定按钮的监听器
 * */
class DownloadManagementEditOldConfirmDeleteListener implements View.OnClickListener {
	final DownloadManagementEditOldDeleteListener owner;

	DownloadManagementEditOldConfirmDeleteListener(
			DownloadManagementEditOldDeleteListener downloadManagementEditOldDeleteListener) {
		this.owner = downloadManagementEditOldDeleteListener;
	}
	
	public void onClick(View v) {
		ArrayList<ContentValues> delete_list = new ArrayList<ContentValues>();
		// Iterator removal keeps the walk valid while beans are deleted from the very list being
		// walked.
		Iterator<DownloadBean> it = owner.activity.adapter.downloads.iterator();
		while (it.hasNext()) {
			DownloadBean select_book = it.next();
			int states = select_book.getSelectStates();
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
		t_intent.setPackage(owner.activity.getPackageName());
		t_intent.putExtra("type",
				14);
		t_intent.putParcelableArrayListExtra("delete_list", delete_list);
		owner.activity.startService(t_intent);
		owner.activity.adapter.notifyDataSetChanged();
		
		// activity.dialog holds whichever CommonDialog was stored last, normally the delete dialog
		// whose confirm button led here.
		owner.activity.dialog.cancel();
	}
};
