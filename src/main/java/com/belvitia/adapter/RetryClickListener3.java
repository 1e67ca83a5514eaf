/*
 * Restarts a failed book from its row's button. It gathers that book's unfinished chapters from
 * NOVEL_INFO into the adapter's shared selectedValues, sends them to the download service as a
 * type-17 request, and marks the row as downloading.
 */
package com.belvitia.adapter;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.bean.DownloadBean;

import java.util.ArrayList;

class RetryClickListener3 implements View.OnClickListener {

	final DownloadListAdapter adapter;

	private final DownloadBean appInfo;
	private final ViewGroup parent;
	private final int position;

	RetryClickListener3(DownloadListAdapter shelfAdapter,DownloadBean appInfo,ViewGroup parent,int position) {
		adapter = shelfAdapter;
		this.appInfo = appInfo;
		this.parent = parent;
		this.position = position;

	}

	@Override
	public void onClick(View v) {
		Cursor cursor = null;
		// Cleared first because the list is shared with resumeSelected and may still hold that
		// method's last request.
		adapter.selectedValues.clear();
		try {

			cursor = adapter.database.rawQuery("select * from NOVEL_INFO where MID = ? and STATES <> 7",
					new String[]{appInfo.getMID()});
			cursor.moveToFirst();
			// Adds one row per chapter whose STATES is not 7, holding MID, CID and PID; the
			// request is sent even when the query yields no rows.
			for (int j = 0; j < cursor.getCount(); j++) {
				ContentValues insertValues = new ContentValues();
				insertValues.put("MID", appInfo.getMID());
				insertValues.put("CID", cursor.getString(cursor.getColumnIndex("CID")));
				insertValues.put("PID", cursor.getString(cursor.getColumnIndex("PID")));
				adapter.selectedValues.add(insertValues);
				cursor.moveToNext();

			}

			Intent intent = new Intent("com.belvitia.download.DownloadService");
			intent.setPackage(parent.getContext().getPackageName());
			intent.putExtra("type", 17);
			intent.putParcelableArrayListExtra("add_downtask", (ArrayList) adapter.selectedValues);
			parent.getContext().startService(intent);
			// Status "2" makes initView show the row as downloading on the redraw below. If the
			// query throws, the exception is printed and the row stays failed.
			adapter.getItem(position).STATUS = "2";
			adapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
