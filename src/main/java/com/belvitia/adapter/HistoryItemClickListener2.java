/*
 * Handles a tap on a downloaded item by recording the read in the MY_HISTORY table of the
 * adapter's database and then opening the reader on it. If the book already has a history row,
 * that row is updated with the tapped chapter, and the saved page survives only when the chapter
 * is unchanged. Otherwise a new row is inserted with author and update date copied from
 * COMIC_INFO, and reading starts at page 0. A final query reads back the part details stored on
 * the history row, and everything goes to ComicViewActivity in a Bundle under "readinfo". Before a
 * click, the adapter's items, context and downloadDatabase must be set.
 */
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
 * downloadBean feeds the queries and the Bundle while position indexes adapter.items for the
 * values written, so both must refer to the same entry.
 */
class HistoryItemClickListener2 implements View.OnClickListener {
    final DownloadAdapter4 adapter;
    final DownloadBean downloadBean;
    final int position;

    HistoryItemClickListener2(DownloadAdapter4 downloadadapter, DownloadBean downloadBean, int position) {
        adapter = downloadadapter;
        this.downloadBean = downloadBean;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        String historySql = "select mid,cid,cname,cnum,clickpid from MY_HISTORY where mid=" + downloadBean.MID;
        Cursor cursor = adapter.downloadDatabase.rawQuery(historySql, null);
        if (cursor != null)
        {
            // Only the first matching row is read, yet the update below is keyed by mid, so every
            // row for the book is rewritten.
            int count = cursor.getCount();
            cursor.moveToFirst();
            int pagerPosition;
            if (count > 0)
            {
                ContentValues values = new ContentValues();
                values.put("BIGMID", adapter.items.get(position).getBIGBOOKID());
                values.put("cid", Integer.valueOf(Integer.parseInt(adapter.items.get(position).getCID())));
                values.put("cname", adapter.items.get(position).getCNAME());
                values.put("readtime", CommonUtils.formatDate(new Date()));
                values.put("cnum", Integer.valueOf(adapter.items.get(position).getCNUM()));
                // On this path the shared page index is reset to 0 before the reader opens.
                AppConstants.pageIndex = 0;
                // a different chapter starts reading from the first page
                if (cursor.getString(cursor.getColumnIndex("CID")) != adapter.items.get(position).getCID()
                        && !cursor.getString(cursor.getColumnIndex("CID")).equals(adapter.items.get(position).getCID()))
                {
                    // A changed chapter also stores CLICKPID 0, so this read and the next both
                    // start from the first page.
                    values.put("CLICKPID", Integer.valueOf(0));
                    pagerPosition = 0;
                } else
                {
                    // Same chapter: resume at the stored CLICKPID, which must parse as an integer
                    // or NumberFormatException ends the click before the update and the launch.
                    pagerPosition = Integer.parseInt(cursor.getString(cursor.getColumnIndex("CLICKPID")));
                }
                adapter.downloadDatabase.update("MY_HISTORY", values, "mid=?", new String[] {
                    adapter.items.get(position).getMID()
                });
                cursor.close();
            } else
            {
                // Closed before the variable is reused for the COMIC_INFO query.
                cursor.close();
                String comicSql = "select * from COMIC_INFO where MID = " + adapter.items.get(position).getMID();
                cursor = adapter.downloadDatabase.rawQuery(comicSql, null);
                String author = "";
                String lastUpTime = "";
                // Without a COMIC_INFO row, author and lastUpTime stay empty strings in the
                // inserted history row.
                if (cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    author = cursor.getString(cursor.getColumnIndex("AUTHOR"));
                    lastUpTime = cursor.getString(cursor.getColumnIndex("UPDATEDATE"));
                }
                cursor.close();
                ContentValues historyValues = new ContentValues();
                historyValues.put("BIGMID", adapter.items.get(position).getBIGBOOKID());
                historyValues.put("mid", Integer.valueOf(Integer.parseInt(adapter.items.get(position).getMID())));
                historyValues.put("mname", downloadBean.MNAME);
                historyValues.put("cid", Integer.valueOf(Integer.parseInt(adapter.items.get(position).getCID())));
                historyValues.put("cname", downloadBean.CNAME);
                historyValues.put("cnum", Integer.valueOf(downloadBean.CNUM));
                historyValues.put("author", author);
                historyValues.put("logourl", downloadBean.ICON_RUL);
                String readTime = CommonUtils.formatDate(new Date());
                historyValues.put("readtime", readTime);
                historyValues.put("LASTUPTIME", lastUpTime);
                historyValues.put("processtype", downloadBean.PROCESSTYPE);
                historyValues.put("upflag", Integer.valueOf(0));
                historyValues.put("pageurl", "nulll");
                // An empty CUR_UPDATE_CID on the list item stores 0; otherwise the bean's
                // CUR_UPDATE_CID must parse as an integer.
                if (CommonUtils.isEmpty(adapter.items.get(position).getCUR_UPDATE_CID()))
                {
                    historyValues.put("lastupcid", Integer.valueOf(0));
                } else
                {
                    String updateCid = downloadBean.CUR_UPDATE_CID;
                    historyValues.put("lastupcid", Integer.valueOf(Integer.parseInt(updateCid)));
                }
                // A new history entry always opens at page 0.
                adapter.downloadDatabase.insert("MY_HISTORY", historyValues);
                pagerPosition = 0;
            }
            // Queried after the update or insert so the row just written is the one read back.
            String partSql = "select * from MY_HISTORY where MID = " + downloadBean.MID;
            cursor = adapter.downloadDatabase.rawQuery(partSql, null);
            String sourcePartUrl = "";
            String sizeType = "";
            String partVersion = "";
            // With no history row the three part values reach the reader as empty strings.
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                partVersion = cursor.getString(cursor.getColumnIndex("PARTVERSION"));
                sourcePartUrl = cursor.getString(cursor.getColumnIndex("SOURCEPARTURL"));
                sizeType = cursor.getString(cursor.getColumnIndex("SIZETYPE"));
            }
            cursor.close();
            Bundle bundle = new Bundle();
            bundle.putString("bigbookid", downloadBean.getBIGBOOKID());
            bundle.putString("updatacname", downloadBean.getCUR_UPDATE_CID());
            bundle.putString("sizetype", sizeType);
            bundle.putString("partversion", partVersion);
            bundle.putString("sourceparturl", sourcePartUrl);
            bundle.putString("bookid", downloadBean.getMID());
            bundle.putString("partid", downloadBean.getCID());
            bundle.putString("bookname", downloadBean.getMNAME());
            bundle.putString("partnum", downloadBean.getCNAME());
            bundle.putString("coverurl", downloadBean.getICON_RUL());
            bundle.putString("partnumber", String.valueOf(downloadBean.getCNUM()));
            // 0 for a new row or a changed chapter, otherwise the saved CLICKPID.
            bundle.putInt("pagerPosition", pagerPosition);
            Intent intent = new Intent();
            intent.putExtra("readinfo", bundle);
            intent.setClass(adapter.context, ComicViewActivity.class);
            // The flag lets startActivity work when adapter.context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            adapter.context.startActivity(intent);
        }
    }
}
