/*
 * Reports whether BOOK_INFO has any row for the given MID and CID pair; a query error is printed
 * and read as false, and the cursor is always closed.
 */
package com.belvitia.database;

import android.database.Cursor;

public class BookPartDao {
	public static boolean hasBookPart(DatabaseHelper helper,String mid,String cid){
		Cursor cursor = null;
		try{
			cursor = helper.rawQuery("select * from BOOK_INFO where MID = ? and CID = ?", new String[] { mid, cid });
			if(cursor.getCount() > 0){
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return false;
	}
}
