/*
 * Resumes a paused download group. Every BOOK_INFO row of the bean's MID with STATES other than 7
 * becomes a MID/CID pair in the adapter's shared taskValues, which is emptied first. The list goes
 * to the download service as type 6 under add_downtask. The adapter item is then set to STATUS 2
 * so its row redraws as downloading.
 */
package com.belvitia.adapter;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcelable;
import android.view.View;

import com.belvitia.bean.DownloadBean;

import java.util.ArrayList;

/**
 * Listener for resume_button.
 *
 */
class ResumeClickListener2 implements View.OnClickListener {

    final DownloadAdapter3 adapter;
    final DownloadBean bean;
    final int position;

    ResumeClickListener2(DownloadAdapter3 arg, DownloadBean holder, int index) {
        this.adapter = arg;
        this.bean = holder;
        this.position = index;
    }

    @Override
    public void onClick(View view) {
        Cursor cursor = null;
        adapter.taskValues.clear();
        try {
            cursor = adapter.database.rawQuery("select * from"
                    + " BOOK_INFO where MID = "
                    + bean.getMID() + " and STATES <> 7",
                    (String[]) null);
            // The cursor is positioned on the first row, and each pass reads CID and then
            // advances; an empty result sends an empty list.
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                ContentValues values = new ContentValues();
                values.put("MID", bean.getMID());
                values.put("CID",
                        cursor.getString(cursor.getColumnIndex("CID")));
                adapter.taskValues.add(values);
                cursor.moveToNext();
            }

            Intent intent = new Intent("com.belvitia.download.DownloadService");
            intent.setPackage(adapter.context.getPackageName());
            intent.putExtra("type", 6);
            // The cast works because taskValues was created as an ArrayList and ContentValues is
            // Parcelable.
            intent.putParcelableArrayListExtra("add_downtask",
                    (ArrayList<? extends Parcelable>) adapter.taskValues);
            adapter.context.startService(intent);

            // The status flips only once the service request has been started; an exception
            // earlier in the try is printed, and the row keeps its old state.
            adapter.items.get(position).STATUS = "2";
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // finally closes the cursor whether the query loop finished or threw.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
