/*
 * Pauses a downloading entry. It collects the CID of each BOOK_INFO row for the entry's MID whose
 * STATES is not 7, and sends those MID/CID pairs to the download service as type 13 under
 * "pause_list". It then sets the row's bean to status "5" and redraws.
 */
package com.belvitia.adapter;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.bean.DownloadBean;

import java.util.ArrayList;

class PauseDownloadListener implements View.OnClickListener{
	final DownloadAdapter adapter;
	final DownloadBean bean;
    final ViewGroup group;
	final int position;
	PauseDownloadListener(DownloadAdapter adapter, DownloadBean downBean, ViewGroup parent, int position){
		this.adapter = adapter;
		this.bean = downBean;
        this.group = parent;
		this.position = position;
	}
	@Override
	public void onClick(View view) {
		int i = 0;
		Cursor sql = null;
		// Clearing first keeps entries left by an earlier pause, resume or start click from being
		// sent again.
		adapter.pendingTasks.clear();
		try {
			sql =  adapter.database.query("select * from BOOK_INFO where MID = "+bean.getMID()+" and STATES <> 7", null);
			sql.moveToFirst();

			for(i = 0 ; i < sql.getCount();i++){
				ContentValues cv = new ContentValues();
                cv.put("MID",bean.getMID());
				cv.put("CID",sql.getString(sql.getColumnIndex("CID")));
				adapter.pendingTasks.add(cv);
				sql.moveToNext();

			}
			Intent intent = new Intent("com.belvitia.download.DownloadService");
			intent.setPackage("com.belvitia.activity");
			intent.putExtra("type", 13);
			intent.putParcelableArrayListExtra("pause_list", (ArrayList)adapter.pendingTasks);
			group.getContext().startService(intent);

			// The status changes only if the query and startService finished without throwing.
			// Otherwise the exception is printed and the row keeps showing as downloading.
			DownloadBean bean2 = adapter.getItem(position);
			bean2.STATUS = "5";

			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(sql != null){
				sql.close();
			}
		}


	}
}
