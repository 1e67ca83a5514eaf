/*
 * Reads MY_HISTORY, MY_COLLECTION and BOOK_INFO through DatabaseHelper. getLastReadChapterId takes
 * the CID of the most recently read history row. isCollected tests for a MY_COLLECTION row by
 * BIGMID, in the same way as CollectionDao.isCollected. getBookParts turns BOOK_INFO rows into
 * DownloadBean objects ordered by PARTNUM.
 */
package com.belvitia.database;

import android.database.Cursor;
import android.text.TextUtils;

import com.belvitia.bean.DownloadBean;

import java.util.ArrayList;
import java.util.List;

public class MyBookDao {
	// 根据bigBookId获取最后阅读的章节
	public static int getLastReadChapterId(DatabaseHelper helper,
			String bigBookId) {
		// -1 comes back for a null helper, for no matching row or for a query error; ordering by
		// READTIME desc makes moveToFirst land on the newest row.
		int cId = -1;
		if(helper != null){
			Cursor cursor = null;
			try {
				cursor = helper.rawQuery(
						"select * from MY_HISTORY where BIGMID = ?"
								+ " order by READTIME desc", new String[] { bigBookId });
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					cId = cursor.getInt(cursor.getColumnIndex("CID"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		return cId;
	}
	
	
	public static boolean isCollected(DatabaseHelper helper, String bigBookId) {
		boolean isCollected = false;
		if(helper != null && !TextUtils.isEmpty(bigBookId)){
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
	
	/**
	 * Returns null for a null helper or an empty id; otherwise a list, which may be empty, and
	 * which is cut short if mapping throws, keeping the beans already added.
	 */
	public static List<DownloadBean> getBookParts(DatabaseHelper helper,String bigBookId){
		List<DownloadBean> beans = null;
		if(helper != null && !TextUtils.isEmpty(bigBookId)){
			// The query runs before the try, so an exception from rawQuery reaches the caller
			// instead of being caught below. Note that bigBookId is matched against MID.
			Cursor cursor = helper.rawQuery("select * from BOOK_INFO where MID = ? and STATES <> 7 order by PARTNUM asc", new String[] { bigBookId });
			beans = new ArrayList<DownloadBean>(cursor.getCount());
			try{
				cursor.moveToFirst();
				
				// The loop runs getCount times, with moveToNext at the end of each pass; on an
				// empty cursor the body never runs.
				for(int i = 0;i < cursor.getCount();i++){
					DownloadBean bean = new DownloadBean();
					bean.setBIGBOOKID((cursor.getString(cursor.getColumnIndex("BIGMID"))));
					bean.setMID((cursor.getString(cursor.getColumnIndex("MID"))));//需要下载的书的id
					bean.setMNAME((cursor.getString(cursor.getColumnIndex("MNAME"))));//书名
					bean.setCID((cursor.getString(cursor.getColumnIndex("CID"))));//部分的id
					bean.setCSIZE((cursor.getString(cursor.getColumnIndex("CSIZE"))));
					bean.setCNAME((cursor.getString(cursor.getColumnIndex("CNAME"))));//部分的名字
					bean.setSTATUS((cursor.getString(cursor.getColumnIndex("STATES"))));//下载状态
					bean.setPOS((cursor.getString(cursor.getColumnIndex("CURCSIZE"))));
					bean.setPOSTXT((cursor.getString(cursor.getColumnIndex("CURCSIZETXT"))));
					bean.setICON_RUL((cursor.getString(cursor.getColumnIndex("ICONURL"))));
					bean.setCUR_UPDATE_CID(cursor.getString(cursor.getColumnIndex("CUR_UPDATE_CID")));
					bean.setCNUM((cursor.getInt(cursor.getColumnIndex("PARTNUM"))));
					
					/*获取当前页码 和 总页数*/
					bean.currpage = cursor.getInt(cursor.getColumnIndex("CURRPAGE")) + "";
					bean.PAGESUM = cursor.getInt(cursor.getColumnIndex("TOTALPAGE")) + "";
					beans.add(bean);
					cursor.moveToNext();
				}
			}catch(Exception e){
				
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
		}
		return beans;
	}
}
