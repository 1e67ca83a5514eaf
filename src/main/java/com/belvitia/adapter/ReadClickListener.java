/*
 * Opens a downloaded chapter for reading, but only when its bean's STATUS is "7". It first records
 * the read in MY_HISTORY. If a row with the bean's mid exists, that row is updated with this
 * chapter and keeps its saved page CLICKPID only when its CID matches; otherwise a new row is
 * inserted from the bean plus AUTHOR and UPDATEDATE from COMIC_INFO. It then re-reads MY_HISTORY
 * for the part's version, URL and size type and starts ComicViewActivity with a Bundle under
 * "readinfo". Values come both from item and from adapter.items at position, which must hold the
 * same bean.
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

class ReadClickListener implements View.OnClickListener {
    final DownloadAdapter4 adapter;
    final DownloadBean item;
    /**
     * This is the index into adapter.items captured when the row was bound; if the list changes
     * before the click, item and items.get(position) can be different beans.
     */
    final int position;

    ReadClickListener(DownloadAdapter4 adapter, DownloadBean item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    public void onClick(View view) {
        // Reading starts on page 0 unless a saved page for the same chapter is found.
        int pagerPosition = 0;
        // Only finished downloads can be opened for reading
        if (this.item.getSTATUS().equals("7")) {
            String historySql = "select mid,cid,cname,cnum,clickpid from MY_HISTORY where mid=?";
            Cursor historyCursor = this.adapter.downloadDatabase.rawQuery(historySql, new String[]{this.item.MID});
            // With a null cursor nothing is written and no activity is started.
            if (historyCursor != null) {
                int count = historyCursor.getCount();
                historyCursor.moveToFirst();
                if (count > 0) {
                    ContentValues values = new ContentValues();
                    values.put("BIGMID", this.adapter.items.get(this.position).BIGBOOKID);
                    values.put("cid", Integer.parseInt(this.adapter.items.get(this.position).CID));
                    values.put("cname", this.adapter.items.get(this.position).CNAME);
                    values.put("readtime", CommonUtils.formatDate(new Date()));
                    values.put("cnum", Integer.valueOf(this.adapter.items.get(this.position).CNUM));
                    // Reset only on the path that updates an existing history row, not when a new
                    // row is inserted.
                    AppConstants.pageIndex = 0;
                    // Resume at the saved page only when the same chapter was read last
                    if (historyCursor.getString(historyCursor.getColumnIndex("CID")) == this.adapter.items.get(this.position).getCID() ||
                            historyCursor.getString(historyCursor.getColumnIndex("CID")).equals(this.adapter.items.get(this.position)
                                    .getCID())) {
                        // Example: the history row has CID "12" and CLICKPID "8". Opening chapter
                        // 12 resumes at page 8 and leaves CLICKPID unchanged, while opening
                        // chapter 13 writes CLICKPID 0 and starts at page 0.
                        pagerPosition = Integer.parseInt(historyCursor.getString(historyCursor.getColumnIndex("CLICKPID")));
                    } else {
                        values.put("CLICKPID", 0);
                    }

                    // Keyed on mid, so every MY_HISTORY row for this book is moved to the chapter
                    // just opened.
                    this.adapter.downloadDatabase.update("MY_HISTORY", values, "mid=?", new String[]{this.adapter.items
                            .get(this.position).MID});
                    historyCursor.close();
                } else {
                    historyCursor.close();
                    // There is no history yet, so AUTHOR and UPDATEDATE are taken from COMIC_INFO;
                    // they stay empty strings when the book has no row there.
                    String comicSql = "select * from COMIC_INFO where MID = ?";
                    Cursor comicCursor = this.adapter.downloadDatabase.rawQuery(comicSql,
                            new String[]{this.adapter.items.get(this.position).MID});
                    String author = "";
                    String updateDate = "";
                    if (comicCursor.getCount() > 0) {
                        comicCursor.moveToFirst();
                        author = comicCursor.getString(comicCursor.getColumnIndex("AUTHOR"));
                        updateDate = comicCursor.getString(comicCursor.getColumnIndex("UPDATEDATE"));
                    }

                    comicCursor.close();
                    ContentValues historyValues = new ContentValues();
                    historyValues.put("BIGMID", this.adapter.items.get(this.position).BIGBOOKID);
                    // mid and cid are stored as integers; a non-numeric string makes
                    // Integer.parseInt throw and ends the click before any insert.
                    historyValues.put("mid", Integer.parseInt(this.adapter.items.get(this.position).MID));
                    historyValues.put("mname", this.item.MNAME);
                    historyValues.put("cid", Integer.parseInt(this.adapter.items.get(this.position).CID));
                    historyValues.put("cname", this.item.CNAME);
                    historyValues.put("cnum", Integer.valueOf(this.item.CNUM));
                    historyValues.put("author", author);
                    historyValues.put("logourl", this.item.ICON_RUL);
                    historyValues.put("readtime", CommonUtils.formatDate(new Date()));
                    historyValues.put("LASTUPTIME", updateDate);
                    historyValues.put("processtype", this.item.PROCESSTYPE);
                    historyValues.put("upflag", 0);
                    historyValues.put("pageurl", "nulll");
                    // An empty CUR_UPDATE_CID is stored as 0; otherwise its parsed integer is
                    // stored.
                    if (CommonUtils.isEmpty(this.adapter.items.get(this.position).CUR_UPDATE_CID)) {
                        historyValues.put("lastupcid", 0);
                    } else {
                        historyValues.put("lastupcid", Integer.parseInt(this.item.CUR_UPDATE_CID));
                    }

                    this.adapter.downloadDatabase.insert("MY_HISTORY", historyValues);
                }

                // Read after the update or insert so the part fields come from the row now in
                // MY_HISTORY; they stay empty strings if no row is found.
                String partSql = "select * from MY_HISTORY where MID = ?";
                Cursor partCursor = this.adapter.downloadDatabase.rawQuery(partSql, new String[]{this.item.MID});
                String partVersion = "";
                String sizeType = "";
                String sourcePartUrl = "";
                if (partCursor.getCount() > 0) {
                    partCursor.moveToFirst();
                    partVersion = partCursor.getString(partCursor.getColumnIndex("PARTVERSION"));
                    sourcePartUrl = partCursor.getString(partCursor.getColumnIndex("SOURCEPARTURL"));
                    sizeType = partCursor.getString(partCursor.getColumnIndex("SIZETYPE"));
                }

                partCursor.close();
                Bundle bundle = new Bundle();
                bundle.putString("bigbookid", this.item.getBIGBOOKID());
                bundle.putString("updatacname", this.item.getCUR_UPDATE_CID());
                bundle.putString("sizetype", sizeType);
                bundle.putString("partversion", partVersion);
                bundle.putString("sourceparturl", sourcePartUrl);
                bundle.putString("bookid", this.item.getMID());
                bundle.putString("partid", this.item.getCID());
                bundle.putString("bookname", this.item.getMNAME());
                bundle.putString("partnum", this.item.getCNAME());
                bundle.putString("coverurl", this.item.getICON_RUL());
                bundle.putString("partnumber", String.valueOf(this.item.getCNUM()));
                // This is the page restored above, or 0.
                bundle.putInt("pagerPosition", pagerPosition);
                Intent readIntent = new Intent();
                readIntent.putExtra("readinfo", bundle);
                readIntent.setClass(this.adapter.context, ComicViewActivity.class);
                // Needed because the adapter's context may not be an Activity, and starting an
                // activity from a non-Activity context requires a new task.
                readIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.adapter.context.startActivity(readIntent);
            }
        }

    }
}
