/*
 * Resumes one paused row. It gathers each BOOK_INFO row for the bean's MID with STATES other than
 * 7 as MID/CID pairs in the adapter's shared taskValues and sends them as "add_downtask" with type
 * 6 to the download service. The item at the stored index is then set to "2" and the list redrawn.
 */
package com.belvitia.adapter;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.bean.DownloadBean;

import java.util.ArrayList;

class ResumeClickListener implements View.OnClickListener {
	private final DownloadAdapter2 adapter;
	private final DownloadBean bean;
	private final ViewGroup parent;
	private final int index;

	ResumeClickListener(DownloadAdapter2 downloadadapter, DownloadBean c,
			ViewGroup parent, int index) {
		adapter = downloadadapter;
		bean = c;
		this.parent = parent;
		this.index = index;
	}

	public void onClick(View view) {
		Cursor cursor = null;
		adapter.taskValues.clear();
		try {
			cursor = adapter.dbHelper.query((new StringBuilder())
					.append("select * from ").append(
							"BOOK_INFO").append(" where ")
					.append("MID").append(" = ? and ")
					.append("STATES").append(" <> 7")
					.toString(), new String[] { String.valueOf(bean.getMID()) });
			cursor.moveToFirst();
			// One pair per cursor row; with no rows the pair list is empty but the request is
			// still sent.
			for (int i = 0; i < cursor.getCount(); i++) {
				ContentValues cv = new ContentValues();
				cv.put("MID", bean.getMID());
				cv.put(
						"CID",
						cursor.getString(cursor
								.getColumnIndex("CID")));
				adapter.taskValues.add(cv);
				cursor.moveToNext();
			}

			Intent intent = new Intent("com.belvitia.download.DownloadService");
			intent.setPackage("com.belvitia.activity");
			intent.putExtra("type", 6);
			intent.putParcelableArrayListExtra("add_downtask",
					(ArrayList<? extends Parcelable>) adapter.taskValues);
			parent.getContext().startService(intent);
			// The index comes from bind time, so the changed item matches the bean only if the
			// list has not been reordered or shortened since.
			adapter.getItem(index).STATUS = "2";
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			// Failures are printed only; because STATUS is set after startService, a failed
			// request leaves the row paused.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
}
