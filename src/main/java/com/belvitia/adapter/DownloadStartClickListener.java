/*
 * Queues every chapter of one book whose STATES is not 7 for download. Each matching BOOK_INFO row
 * becomes an MID/CID pair in the adapter's shared taskList. The list goes to the download service
 * under "add_downtask" with type 6, then the row's STATUS becomes "2" and the list redraws.
 */
package com.belvitia.adapter;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.belvitia.bean.DownloadBean;

import java.util.ArrayList;

class DownloadStartClickListener implements View.OnClickListener {
    final DownloadAdapter5 adapter;
    final DownloadBean download;
    final ViewGroup parent;
    final int position;

    DownloadStartClickListener(DownloadAdapter5 adapter, DownloadBean download, ViewGroup parent, int position) {
        this.adapter = adapter;
        this.download = download;
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Cursor cur = null;
        // taskList is shared with the pause and retry listeners, so it is emptied before it is
        // refilled.
        adapter.taskList.clear();
        try {
            cur = adapter.database
                    .rawQuery(
                            "select * from BOOK_INFO where MID = "
                                    + download.getMID()
                                    + " and STATES <> 7",
                            null);
            // One moveToNext per counted row walks the result once. Zero rows still send an empty
            // list.
            cur.moveToFirst();

            for (int i = 0; i < cur.getCount(); i++) {
                ContentValues values = new ContentValues();
                values.put("MID", download.getMID());
                values.put("CID", cur.getString(cur.getColumnIndex("CID")));
                adapter.taskList.add(values);
                cur.moveToNext();
            }

            Intent srvc = new Intent(
                    "com.belvitia.download.DownloadService");
            srvc.setPackage("com.belvitia.activity");
            srvc.putExtra("type", 6);
            srvc.putParcelableArrayListExtra("add_downtask", (ArrayList<ContentValues>) adapter.taskList);
            parent.getContext().startService(srvc);
            // The status is set only after the service has been started.
            adapter.getItem(position).STATUS = "2";
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();
        }
    }
}
