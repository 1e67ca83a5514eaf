/*
 * Reads and writes MY_HISTORY through DatabaseHelper. getHistory takes the most recently read
 * source of a big book and copies every column into a HistoryBean, and getHistoryValues returns
 * just the three reader settings. saveHistory first tries to update the source's existing row with
 * the chapter fields. It writes a full row, with the book details, only when no row matched, so
 * those details are stored once per source and later reads leave them unchanged. SQLite matches
 * column names regardless of case, so the mixed-case keys used when writing reach the same
 * columns.
 */
package com.belvitia.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.belvitia.bean.BigBookBean;
import com.belvitia.bean.BookPartBean;
import com.belvitia.bean.HistoryBean;
import com.belvitia.bean.PartInfoBean;
import com.belvitia.bean.SourceBean;
import com.belvitia.utils.CommonUtils;

import java.util.Date;

/**
 * The reading history of comics (MY_HISTORY): one row per source book (MID), grouped under its
 * big book (BIGMID).
 */
public class HistoryDao {

	/** The latest read of a big book, or null when it was never read. */
	public static HistoryBean getHistory(DatabaseHelper helper, String bigBookId) {
		// Only the first row after the descending READTIME sort is used; older reads of other
		// sources are ignored.
		Cursor cursor = helper.rawQuery("select * from MY_HISTORY where BIGMID = ? order by READTIME desc",
				new String[] { bigBookId });
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			HistoryBean history = new HistoryBean();
			// Columns are looked up by name, so the order of columns in the table does not matter.
			history.MID = cursor.getInt(cursor.getColumnIndex("MID"));
			history.CID = cursor.getInt(cursor.getColumnIndex("CID"));
			history.CNUM = cursor.getInt(cursor.getColumnIndex("CNUM"));
			history.CLICKPID = cursor.getInt(cursor.getColumnIndex("CLICKPID"));
			history.CATE = cursor.getInt(cursor.getColumnIndex("CATE"));
			history.READMODE = cursor.getInt(cursor.getColumnIndex("READMODE"));
			history.READWAY = cursor.getInt(cursor.getColumnIndex("READWAY"));
			history.LASTUPCID = cursor.getInt(cursor.getColumnIndex("LASTUPCID"));
			history.UPFLAG = cursor.getInt(cursor.getColumnIndex("UPFLAG"));
			history.BIGMID = cursor.getString(cursor.getColumnIndex("BIGMID"));
			history.MNAME = cursor.getString(cursor.getColumnIndex("MNAME"));
			history.AUTHOR = cursor.getString(cursor.getColumnIndex("AUTHOR"));
			history.CNAME = cursor.getString(cursor.getColumnIndex("CNAME"));
			history.LOGOURL = cursor.getString(cursor.getColumnIndex("LOGOURL"));
			history.READTIME = cursor.getString(cursor.getColumnIndex("READTIME"));
			history.SUPERSCRIPT = cursor.getString(cursor.getColumnIndex("SUPERSCRIPT"));
			history.UPDATAPARTNAME = cursor.getString(cursor.getColumnIndex("UPDATAPARTNAME"));
			history.PROCESSTYPE = cursor.getString(cursor.getColumnIndex("PROCESSTYPE"));
			history.LASTUPTIME = cursor.getString(cursor.getColumnIndex("LASTUPTIME"));
			history.viewtype = cursor.getString(cursor.getColumnIndex("VIEWTYPE"));
			history.sizetype = cursor.getString(cursor.getColumnIndex("SIZETYPE"));
			history.partVersion = cursor.getString(cursor.getColumnIndex("PARTVERSION"));
			history.sourceparturl = cursor.getString(cursor.getColumnIndex("SOURCEPARTURL"));
			return history;
		} finally {
			cursor.close();
		}
	}

	/** The reader settings stored with a source book's history (partVersion, sourceparturl, sizetype), or null. */
	public static ContentValues getHistoryValues(DatabaseHelper helper, String mid) {
		Cursor cursor = helper.rawQuery("select PARTVERSION, SOURCEPARTURL, SIZETYPE from MY_HISTORY where MID = ?",
				new String[] { mid });
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			ContentValues values = new ContentValues();
			// The keys use these spellings rather than the column names, and callers read them by
			// these keys.
			values.put("partVersion", cursor.getString(0));
			values.put("sourceparturl", cursor.getString(1));
			values.put("sizetype", cursor.getString(2));
			return values;
		} finally {
			cursor.close();
		}
	}

	public static boolean updateHistory(DatabaseHelper helper, ContentValues values, String mid) {
		// Gives false when no row has this MID or when values is empty.
		return helper.update("MY_HISTORY", values, "MID = ?", new String[] { mid });
	}

	/**
	 * Records that a chapter of a source book is being read: the source's history row moves to
	 * the chapter, or a new row is written when the source has none.
	 */
	public static void saveHistory(DatabaseHelper helper, SourceBean source, PartInfoBean part, BookPartBean bookPart,
			BigBookBean bigBook) {
		ContentValues values = new ContentValues();
		values.put("viewtype", bookPart.viewtype);
		values.put("sizetype", bookPart.sizetype);
		values.put("partversion", bookPart.partVersion);
		values.put("sourceparturl", part.getSourceparturl());
		values.put("cid", part.getPart_id());
		values.put("cname", part.getName());
		values.put("UPDATAPARTNAME", source.updatemessage);
		values.put("readtime", CommonUtils.formatDate(new Date()));
		// Moving to another chapter resets the clicked page to 0.
		values.put("clickpid", 0);
		// On this path, the big book, author and cover fields already stored stay as they are.
		if (updateHistory(helper, values, source.book_id)) {
			return;
		}
		values.put("bigmid", bigBook.bigbook_id);
		values.put("bigmname", bigBook.bigbook_name);
		values.put("mid", source.book_id);
		// MNAME gets the big book's name, the same value as BIGMNAME.
		values.put("mname", bigBook.bigbook_name);
		values.put("superscript", bigBook.superscript);
		values.put("cnum", part.getPartnumber());
		values.put("author", bigBook.bigbook_author);
		values.put("score", bigBook.gradescore);
		values.put("logourl", bigBook.coverurl);
		values.put("LASTUPTIME", source.updatedate);
		values.put("processtype", bigBook.progresstype);
		values.put("upflag", 0);
		values.put("pageurl", "");
		// LASTUPCID holds the number of parts in the book's list, or 0 when the list is null.
		values.put("lastupcid", bookPart.bookPartList == null ? 0 : bookPart.bookPartList.size());
		helper.insert("MY_HISTORY", values);
	}
}
