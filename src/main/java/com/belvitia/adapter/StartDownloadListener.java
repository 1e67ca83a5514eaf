/*
 * Continues a paused entry. It collects the same BOOK_INFO MID/CID pairs as a retry and sends the
 * type 6 "add_downtask" request, then marks the bean as status "2". Before any of this, on API 23
 * and later it checks the write-external-storage permission and stops with a toast if the
 * permission is missing.
 */
package com.belvitia.adapter;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belvitia.activity.R;
import com.belvitia.bean.DownloadBean;

import java.util.ArrayList;

class StartDownloadListener implements View.OnClickListener{
	final DownloadAdapter adapter;
	final DownloadBean bean;
    final ViewGroup group;
	final int position;

	StartDownloadListener(DownloadAdapter adapter, ViewGroup parent, DownloadBean downBean, int position){
		this.adapter = adapter;
		this.bean = downBean;
        this.group = parent;
		this.position = position;
	}
	@Override
	public void onClick(View view) {

		// Runtime permission checks exist only from API 23 (M). On older versions the install-time
		// grant applies, so the check is skipped.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Context context = group.getContext();
			// A null context skips the check, and the request goes ahead.
			if(context != null){
				int permission = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if(permission != PackageManager.PERMISSION_GRANTED){
					Toast.makeText(context,context.getString(R.string.PERMISSION_WRITE_EXTERNAL_STORAGE),Toast.LENGTH_SHORT).show();
					return;
				}
			}

		}

		int i = 0;
		Cursor sql = null;
		// The list is shared with the pause and resume listeners, so it is cleared before being
		// filled for this MID.
		adapter.pendingTasks.clear();
		try {
			sql =  adapter.database.query("select * from BOOK_INFO where MID = "+bean.getMID()+" and STATES <> 7", null);
			// With no matching rows the loop body never runs, and an empty task list is still sent
			// to the service.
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

			// The status is changed only after the query and startService succeed. On failure the
			// exception is printed and the row stays shown as paused.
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
