/*
 * Reads and writes MY_COLLECTION through DatabaseHelper, where several rows can share one BIGMID
 * and each carries its own MID. insertCollection adds a fresh row whose chapter columns start at
 * "0" or 0. updateCollection works only on a BIGMID that is already stored: it clears FIRST across
 * that group, then writes the current chapter and FIRST=1 on the row for source.book_id, inserting
 * that row if it is absent. The other methods update by either key or check for presence by
 * BIGMID.
 */
package com.belvitia.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.belvitia.bean.BigBookBean;
import com.belvitia.bean.BookPartBean;
import com.belvitia.bean.PartInfoBean;
import com.belvitia.bean.SourceBean;
import com.belvitia.utils.CommonUtils;

import java.util.Date;

public class CollectionDao {
	
	public static boolean deleteCollection(DatabaseHelper helper,String bigMid) {
		// Removes every row sharing bigMid, and returns whatever helper.delete reports.
		return helper.delete("MY_COLLECTION", "BIGMID=?", new String[] { bigMid });
	}
	
	
	
	/**
	 * Exceptions are caught and dropped, so the caller gets no sign of whether the row was
	 * written.
	 */
	public static void insertCollection(DatabaseHelper helper,BigBookBean bigBook,SourceBean source){
		try {
			ContentValues values = new ContentValues();
			values.put("communitysectionid", bigBook.communitysectionid);// 论坛板块id 
			values.put("UPDATAPARTNAME", source.updatemessage);
			values.put("bigmid", bigBook.bigbook_id);
			values.put("bigmname", bigBook.bigbook_name);
			values.put("lastselect", 0);
			values.put("mid", source.book_id);
			values.put("mname", bigBook.bigbook_name);
			values.put("superscript", bigBook.superscript);
			// cid, cname and cnum stay at "0" or 0 here; updateCollection later fills them from
			// PartInfoBean.
			values.put("cid", "0");
			values.put("cname", "0");
			values.put("cnum", 0);
			values.put("author", bigBook.bigbook_author);
			values.put("score", bigBook.gradescore);
			values.put("logourl", bigBook.coverurl);
			values.put("processtype", "0");
			values.put("readtime", CommonUtils.formatDate(new Date()));
			values.put("LASTUPTIME", source.updatedate);
			values.put("upflag", 0);
			values.put("cate", 1);
			values.put("pageurl", "null");
			values.put("lastupcid", source.totalpart);// 总的部数
			values.put("first", 1);
			helper.insert("MY_COLLECTION", values);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Does nothing when no row has bigBook.bigbook_id yet, so a book must first be added with
	 * insertCollection for this to take effect.
	 */
	public static void updateCollection(DatabaseHelper helper,BigBookBean bigBook,SourceBean source,PartInfoBean partinfo,BookPartBean  bookpart){
		Cursor cursor = null;
		Cursor cursorBook = null;
		try {
			cursorBook = helper.rawQuery(
					"select * from MY_COLLECTION where BIGMID = ?",
					new String[] { bigBook.bigbook_id });
			if (cursorBook.getCount() > 0) {
				ContentValues values = new ContentValues();
				// SQLite column names ignore case, so FIRST and bigmid match the lower-case first
				// and BIGMID used elsewhere; resetting FIRST on the whole group first leaves
				// FIRST=1 only on rows whose MID is source.book_id.
				values.put("FIRST", 0);
				helper.update("MY_COLLECTION",values, "bigmid=?", new String[] { bigBook.bigbook_id });

				values = new ContentValues();
				values.put("UPDATAPARTNAME", source.updatemessage);
				values.put("FIRST", 1);
				values.put("cname", partinfo.getName());
				values.put("cid", partinfo.getPart_id());
				values.put("cnum", partinfo.getPartnumber());
				// lastupcid here is the size of bookpart.bookPartList, while insertCollection
				// takes source.totalpart.
				values.put("lastupcid", bookpart.bookPartList.size());
				values.put("readtime",
						CommonUtils.formatDate(new Date()));
				helper.update("MY_COLLECTION",values, "mid=?", new String[] { source.book_id });

				// 使用小id来更新数据，如果查询不到数据的话，就插入数据
				cursor = helper.rawQuery("select * from MY_COLLECTION where MID = ?",
						new String[] { source.book_id });

				if (cursor.getCount() <= 0) {
					// 查询用小id找不到数据的时候执行的sql
					values = new ContentValues();
					values.put("UPDATAPARTNAME", source.updatemessage);
					values.put("bigmid", bigBook.bigbook_id);
					values.put("bigmname", bigBook.bigbook_name);
					values.put("mid", source.book_id);
					// The inserted row gets lastselect 1 and processtype from source.progresstype,
					// whereas insertCollection uses 0 and "0".
					values.put("lastselect", 1);
					values.put("mname", bigBook.bigbook_name);
					values.put("superscript", bigBook.superscript);
					values.put("cid", partinfo.getPart_id());
					values.put("cname", partinfo.getName());
					values.put("cnum", partinfo.getPartnumber());
					values.put("author", bigBook.bigbook_author);
					values.put("score", bigBook.gradescore);
					values.put("logourl", bigBook.coverurl);

					values.put("processtype", source.progresstype);
					values.put("readtime",
							CommonUtils.formatDate(new Date()));
					values.put("LASTUPTIME", source.updatedate);
					values.put("upflag", 0);
					values.put("cate", 1);
					values.put("pageurl", "null");
					values.put("lastupcid", bookpart.bookPartList.size());// 总的部数
					values.put("first", 1);
					helper.insert("MY_COLLECTION",values);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Either cursor may still be null if rawQuery threw, so each close is guarded
			// separately.
			if (cursorBook != null)
				cursorBook.close();
			if (cursor != null)
				cursor.close();
		}
	}
	
	public static boolean updateCollectionByBookId(DatabaseHelper helper,ContentValues values,String bigMid) {
		// Changes every row in the BIGMID group, while updateCollectionByMid targets only rows
		// with that MID.
		return helper.update("MY_COLLECTION", values, "BIGMID=?", new String[] { bigMid });
	}
	
	public static boolean updateCollectionByMid(DatabaseHelper helper,ContentValues values,String mid) {
		return helper.update("MY_COLLECTION", values, "MID=?", new String[] { mid });
	}
	
	public static boolean isCollected(DatabaseHelper helper,String bigBookId) {
		boolean isCollected = false;
		// A null helper or an empty id returns false without querying; a query error also ends as
		// false.
		if(!TextUtils.isEmpty(bigBookId) && helper != null){
			Cursor cursor = null;
			try {
				cursor = helper.rawQuery("select * from MY_COLLECTION where BIGMID = ?",
						new String[] { bigBookId });
				int count = cursor.getCount();
				if (count > 0) {
					isCollected = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null){
					cursor.close();
				}
			}
		}
		return isCollected;
	}
}
