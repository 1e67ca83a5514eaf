/*
 * Download button of the old edit screen. If any bean is selected, it rebuilds the activity's
 * shared contentList from selected beans whose STATUS is not "7" and marks those beans "2". It
 * then sends the list to the download service as a type 6 request under add_downtask and redraws
 * the list. With nothing selected it shows a non-cancelable alert.
 */
package com.belvitia.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * 编辑页面下载按钮的监听器
 * */
class DownloadManagementEditOldDownloadListener implements View.OnClickListener {
	final DownloadManagementEditActivity_old activity;

	DownloadManagementEditOldDownloadListener(
			DownloadManagementEditActivity_old downloadManagementEditActivity) {
		this.activity = downloadManagementEditActivity;
	}

	@Override
	public void onClick(View v) {
		// Returns quietly when there is no adapter. A null adapter.downloads would still throw below.
		if (activity.adapter == null)
			return;
		// 先判断是否有已选择的item
		boolean isDelete = false;
		// This first pass only checks whether anything is selected; the second pass below filters
		// and collects.
		for (int i = 0; i < activity.adapter.downloads.size(); i++) {
			int states = activity.adapter.downloads.get(i).getSelectStates();
			if (states == 1) {
				isDelete = true;
				break;
			}
		}
		if (isDelete) {
			// contentList is cleared first so that pairs from an earlier press are not sent again.
			activity.contentList.clear();
			for (int i = 0; i < activity.adapter.downloads.size(); i++) {
				int states = activity.adapter.downloads.get(i).getSelectStates();
				// A selected bean with STATUS "7" passes the first check but is left out here, so
				// a selection made only of such beans still sends an empty list.
				if (states == 1
						&& !activity.adapter.downloads.get(i).getSTATUS()
								.equals("7")) {
					String MID = activity.adapter.downloads.get(i).getMID();
					String CID = activity.adapter.downloads.get(i).getCID();
					ContentValues values = new ContentValues();
					values.put("MID", MID);
					values.put("CID", CID);
					activity.contentList.add(values);
					// The status is set locally before the service replies, so the notify below
					// redraws these rows immediately.
					activity.adapter.downloads.get(i).setSTATUS("2");
				}
			}
			Intent t_intent = new Intent(
					"com.belvitia.download.DownloadService");
			t_intent.setPackage(activity.getPackageName());
			t_intent.putExtra("type",
					6);
			// The cast requires contentList to be an ArrayList at runtime; any other List
			// implementation makes it throw ClassCastException.
			t_intent.putParcelableArrayListExtra("add_downtask",
					(ArrayList<ContentValues>) activity.contentList);
			activity.startService(t_intent);
			activity.adapter.notifyDataSetChanged();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					activity.activity);
			builder.setMessage(
					activity.getResources().getString(R.string.select_down_null))
					.setCancelable(false)
					.setPositiveButton(
							activity.getResources().getString(R.string.know),
							new DownloadManagementEditOldCancelDownloadListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
};
