/*
 * Retries a failed entry. It gathers the CID of each BOOK_INFO row for the entry's MID whose
 * STATES is not 7, and passes the MID/CID pairs to the download service as type 6 under
 * "add_downtask". It then sets the bean's status to "2" so the row redraws as downloading.
 */
package com.belvitia.adapter;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.bean.DownloadBean;

import java.util.ArrayList;

class ResumeDownloadListener implements View.OnClickListener{
	final DownloadAdapter adapter;
	final DownloadBean bean;
    final ViewGroup group;
	final int position;
	ResumeDownloadListener(DownloadAdapter adapter, DownloadBean downBean, ViewGroup parent, int position){
		this.adapter = adapter;
		this.bean = downBean;
        this.group = parent;
		this.position = position;
	}
	@Override
	public void onClick(View view) {
		int i = 0;
		Cursor sql = null;
		// The list is shared with the pause and start listeners, so it is cleared before being
		// refilled for this MID.
		adapter.pendingTasks.clear();
		try {
			sql =  adapter.database.query("select * from BOOK_INFO where MID = "+bean.getMID()+" and STATES <> 7", null);
			// moveToFirst before the loop and moveToNext at the end of each pass step through
			// exactly getCount rows. With no rows the body never runs, and an empty list is still
			// sent.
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
			intent.putExtra("type", 6);
			intent.putParcelableArrayListExtra("add_downtask", (ArrayList)adapter.pendingTasks);
			group.getContext().startService(intent);

			DownloadBean bean2 = adapter.getItem(position);
			bean2.STATUS = "2";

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
