package com.belvitia.adapter;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.belvitia.activity.ComicViewActivity;
import com.belvitia.bean.DownloadBean;
import com.belvitia.utils.AppConstants;
import com.belvitia.utils.CommonUtils;

import java.util.Date;

/**
 * Click handler for a downloaded chapter. It records the read in MY_HISTORY, then opens
 * ComicViewActivity at the page to resume from.
 */
class HistoryItemClickListener2 implements View.OnClickListener {
    final DownloadAdapter4 adapter;
    final DownloadBean downloadBean;
    final int position;

    HistoryItemClickListener2(DownloadAdapter4 downloadadapter, DownloadBean downloadbean, int position) {
        adapter = downloadadapter;
        downloadBean = downloadbean;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // There is one history row per comic, keyed by mid. Whether it exists decides between
        // update and insert.
        String s = "select mid,cid,cname,cnum,clickpid from MY_HISTORY where mid=" + downloadBean.MID;
        Cursor cursor = adapter.downloadDatabase.rawQuery(s, null);
        // A null cursor means nothing is recorded and the reader is not opened.
        if (cursor != null)
        {
            int i = cursor.getCount();
            cursor.moveToFirst();
            int j;
            if (i > 0)
            {
                ContentValues contentvalues = new ContentValues();
                // downloadBean and items.get(position) are expected to be the same entry, since
                // this row mixes fields from both.
                contentvalues.put("BIGMID", adapter.items.get(position).getBIGBOOKID());
                // A non-numeric CID throws NumberFormatException here, before anything is written.
                contentvalues.put("cid", Integer.valueOf(Integer.parseInt(adapter.items.get(position).getCID())));
                contentvalues.put("cname", adapter.items.get(position).getCNAME());
                contentvalues.put("readtime", CommonUtils.formatDate(new Date()));
                contentvalues.put("cnum", Integer.valueOf(adapter.items.get(position).getCNUM()));
                // This reset happens whichever branch follows.
                AppConstants.pageIndex = 0;
                // a different chapter starts reading from the first page
                if (cursor.getString(cursor.getColumnIndex("CID")) != adapter.items.get(position).getCID()
                        && !cursor.getString(cursor.getColumnIndex("CID")).equals(adapter.items.get(position).getCID()))
                {
                    contentvalues.put("CLICKPID", Integer.valueOf(0));
                    j = 0;
                } else
                {
                    // Same chapter as last time, so reading resumes at the stored page. CLICKPID
                    // must hold a numeric string or parseInt throws.
                    j = Integer.parseInt(cursor.getString(cursor.getColumnIndex("CLICKPID")));
                }
                adapter.downloadDatabase.update("MY_HISTORY", contentvalues, "mid=?", new String[] {
                    adapter.items.get(position).getMID()
                });
                cursor.close();
            } else
            {
                // No history yet. Author and update date are copied from COMIC_INFO and stay empty
                // when that comic has no row there.
                cursor.close();
                String s1 = "select * from COMIC_INFO where MID = " + adapter.items.get(position).getMID();
                cursor = adapter.downloadDatabase.rawQuery(s1, null);
                String s4 = "";
                s = "";
                if (cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    s4 = cursor.getString(cursor.getColumnIndex("AUTHOR"));
                    s = cursor.getString(cursor.getColumnIndex("UPDATEDATE"));
                }
                cursor.close();
                ContentValues contentvalues1 = new ContentValues();
                contentvalues1.put("BIGMID", adapter.items.get(position).getBIGBOOKID());
                contentvalues1.put("mid", Integer.valueOf(Integer.parseInt(adapter.items.get(position).getMID())));
                contentvalues1.put("mname", downloadBean.MNAME);
                contentvalues1.put("cid", Integer.valueOf(Integer.parseInt(adapter.items.get(position).getCID())));
                contentvalues1.put("cname", downloadBean.CNAME);
                contentvalues1.put("cnum", Integer.valueOf(downloadBean.CNUM));
                contentvalues1.put("author", s4);
                contentvalues1.put("logourl", downloadBean.ICON_RUL);
                String s2 = CommonUtils.formatDate(new Date());
                contentvalues1.put("readtime", s2);
                contentvalues1.put("LASTUPTIME", s);
                contentvalues1.put("processtype", downloadBean.PROCESSTYPE);
                contentvalues1.put("upflag", Integer.valueOf(0));
                contentvalues1.put("pageurl", "nulll");
                if (CommonUtils.isEmpty(adapter.items.get(position).getCUR_UPDATE_CID()))
                {
                    // An empty update chapter id is stored as 0, so parseInt never sees it.
                    contentvalues1.put("lastupcid", Integer.valueOf(0));
                } else
                {
                    String s3 = downloadBean.CUR_UPDATE_CID;
                    contentvalues1.put("lastupcid", Integer.valueOf(Integer.parseInt(s3)));
                }
                adapter.downloadDatabase.insert("MY_HISTORY", contentvalues1);
                // A new entry always starts at the first page.
                j = 0;
            }
            // Read back after the write so version, source url and size type come from the stored
            // row. All three stay empty if no row is found.
            String s5 = "select * from MY_HISTORY where MID = " + downloadBean.MID;
            cursor = adapter.downloadDatabase.rawQuery(s5, null);
            String s6 = "";
            String s7 = "";
            s = "";
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                s = cursor.getString(cursor.getColumnIndex("PARTVERSION"));
                s6 = cursor.getString(cursor.getColumnIndex("SOURCEPARTURL"));
                s7 = cursor.getString(cursor.getColumnIndex("SIZETYPE"));
            }
            cursor.close();
            // pagerPosition is the page the reader opens on.
            Bundle bundle = new Bundle();
            bundle.putString("bigbookid", downloadBean.getBIGBOOKID());
            bundle.putString("updatacname", downloadBean.getCUR_UPDATE_CID());
            bundle.putString("sizetype", s7);
            bundle.putString("partversion", s);
            bundle.putString("sourceparturl", s6);
            bundle.putString("bookid", downloadBean.getMID());
            bundle.putString("partid", downloadBean.getCID());
            bundle.putString("bookname", downloadBean.getMNAME());
            bundle.putString("partnum", downloadBean.getCNAME());
            bundle.putString("coverurl", downloadBean.getICON_RUL());
            bundle.putString("partnumber", String.valueOf(downloadBean.getCNUM()));
            bundle.putInt("pagerPosition", j);
            Intent intent = new Intent();
            intent.putExtra("readinfo", bundle);
            intent.setClass(adapter.context, ComicViewActivity.class);
            // FLAG_ACTIVITY_NEW_TASK, which lets startActivity work when the context is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            adapter.context.startActivity(intent);
        }
    }
}
