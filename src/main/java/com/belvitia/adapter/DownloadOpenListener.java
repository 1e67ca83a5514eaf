/*
 * Handles a tap on a finished download by recording the chapter in the NOVEL_HISTORY table and
 * then opening NovelReadDetailActivity on it. A lookup by mid decides between two paths. An
 * existing history row gets the chapter, read time and update name; otherwise a full row is
 * inserted from the bean. Chapter fields are read from the adapter's list at the stored position,
 * and book-level fields come from the bean captured at bind time. Any exception, such as a failed
 * number parse or a stale position, is swallowed, and the steps after it do not run.
 */
package com.belvitia.adapter;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.belvitia.activity.NovelReadDetailActivity;
import com.belvitia.bean.DownloadBean;
import com.belvitia.utils.CommonUtils;

import java.util.Date;

class DownloadOpenListener implements View.OnClickListener {
        final DownloadListAdapter2 adapter;
        final DownloadBean downloadBean;
        /**
         * Captured when the row was bound and read again on click, so it indexes whatever the
         * adapter's list holds at that moment.
         */
        final int position;

        DownloadOpenListener(final DownloadListAdapter2 adapter,
                final DownloadBean downloadBean, final int position) {
            this.adapter = adapter;
            this.downloadBean = downloadBean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            try {
                String hSql = "select mid,cid,cname,cnum,pid from NOVEL_HISTORY where mid=?";
                Cursor hCursor = adapter.database.rawQuery(hSql,
                        new String[] { this.downloadBean.MID });
                if (hCursor != null) {
                    // Only the row count is used; the selected columns are never read.
                    hCursor.moveToFirst();
                    if (hCursor.getCount() > 0) {
                        hCursor.close();
                        // The history row for this mid is moved to the tapped chapter, while its
                        // name, author, logo and other book fields are left as they were.
                        ContentValues values = new ContentValues();
                        values.put("cid",
                        		adapter.downloads.get(this.position).CID);
                        values.put("cname",
                        		adapter.downloads.get(this.position).CNAME);
                        values.put("readtime",
                                CommonUtils.formatDate(new Date()));
                        values.put("pid",
                        		adapter.downloads.get(this.position).PID);
                        values.put("UPDATAPARTNAME",
                        		adapter.downloads.get(this.position).UPDATACNAME);
                        adapter.database
                                .update(
                                        "NOVEL_HISTORY",
                                        values,
                                        "mid=?",
                                        new String[] { adapter.downloads
                                                .get(this.position).MID });
                    } else {
                        hCursor.close();
                        ContentValues values = new ContentValues();
                        // The insert stores mid, cid and pid as integers, so each must parse as a
                        // number; otherwise NumberFormatException skips both the insert and the
                        // navigation.
                        values.put("mid", Integer.valueOf(Integer.parseInt(
                        		adapter.downloads.get(this.position).MID)));
                        values.put("mname", this.downloadBean.MNAME);
                        values.put("cid", Integer.valueOf(Integer.parseInt(
                        		adapter.downloads.get(this.position).CID)));
                        values.put("pid", Integer.valueOf(Integer.parseInt(
                        		adapter.downloads.get(this.position).PID)));
                        values.put("cname", this.downloadBean.CNAME);
                        values.put("cnum", Integer.valueOf(this.downloadBean.CNUM));
                        values.put("author", this.downloadBean.AUTHOR);
                        values.put("logourl", this.downloadBean.ICON_RUL);
                        values.put("readtime",
                                CommonUtils.formatDate(new Date()));
                        values.put("LASTUPTIME", this.downloadBean.LASTUPTIME);
                        values.put("processtype", this.downloadBean.PROCESSTYPE);
                        values.put("upflag", Integer.valueOf(0));
                        values.put("pageurl", "nulll");
                        values.put("UPDATAPARTNAME",
                        		adapter.downloads.get(this.position).UPDATACNAME);
                        adapter.database.insert("NOVEL_HISTORY", values);
                    }
                    // Navigation runs only when the cursor was non-null and after either branch
                    // has written the history row.
                    Intent intent = new Intent(adapter.context,
                            NovelReadDetailActivity.class);
                    intent.putExtra("MID",
                    		adapter.downloads.get(this.position).MID);
                    intent.putExtra("CID",
                    		adapter.downloads.get(this.position).CID);
                    intent.putExtra("PID",
                    		adapter.downloads.get(this.position).PID);
                    intent.putExtra("bookname",
                    		adapter.downloads.get(this.position).MNAME);
                    adapter.context.startActivity(intent);
                }
            } catch (Exception e) {

            }

        }
    }
