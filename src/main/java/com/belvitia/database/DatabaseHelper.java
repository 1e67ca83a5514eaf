/*
 * Wraps one SQLiteOpenHelper behind a process-wide singleton, and many public names are aliases
 * that delegate to a single method (open/init/prepare, insertAll/insertBatch, saveAdverts and its
 * two aliases). The list writers share one pattern: each runs a single transaction and skips
 * setTransactionSuccessful on failure, so endTransaction rolls back the whole list. The private
 * upsert backs BOOK_INFO (MID, CID), NOVEL_INFO and PAGE_INFO (MID, CID, PID). The task-state
 * writers leave STATES 7 alone. Every cursor opened here is closed here, except the ones returned
 * by rawQuery and query.
 */
package com.belvitia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.belvitia.bean.GetproadBean;
import com.belvitia.bean.PartInfoBean;
import com.belvitia.bean.SourceReadBean;
import com.belvitia.bean.SyncCollectionBean;
import com.belvitia.bean.SyncNewCollectionBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's one way into Comics.db (schema in ComicsDbHelper). Every screen shares the single
 * instance; each call takes the database from the open helper, which reopens it after close.
 * Row lists are written in one transaction each. Insert gives the new row id (-1 on failure);
 * update and delete tell whether any row changed.
 */
public class DatabaseHelper {

	/**
	 * Created once, inside the synchronized getInstance, from the application context.
	 */
	private static DatabaseHelper instance;

	private final ComicsDbHelper openHelper;

	private DatabaseHelper(Context context) {
		openHelper = new ComicsDbHelper(context);
	}

	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * SQLiteOpenHelper hands back its cached connection while it is open and opens a new one after
	 * close, so callers never hold a database reference themselves.
	 */
	private SQLiteDatabase db() {
		return openHelper.getWritableDatabase();
	}

	// ---- opening

	/** Opens the database, creating or upgrading it on first use. */
	public void open() {
		db();
	}

	public void openDatabase() {
		open();
	}

	public void init() {
		open();
	}

	public void initialize() {
		open();
	}

	public void ensureCreated() {
		open();
	}

	public void prepare() {
		open();
	}

	public void close() {
		openHelper.close();
	}

	// ---- plain statements

	public Cursor rawQuery(String sql, String[] args) {
		// The caller owns the returned cursor and must close it.
		return db().rawQuery(sql, args);
	}

	public Cursor query(String sql, String[] args) {
		return rawQuery(sql, args);
	}

	public void execSQL(String sql) {
		db().execSQL(sql);
	}

	public void execSql(String sql) {
		execSQL(sql);
	}

	public long insert(String table, ContentValues values) {
		return db().insert(table, null, values);
	}

	/** Inserts every row, all or none. */
	public boolean insert(String table, List<ContentValues> rows) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (ContentValues row : rows) {
				// Returning here without marking success makes endTransaction undo the rows this
				// call already inserted.
				if (db.insert(table, null, row) == -1) {
					return false;
				}
			}
			db.setTransactionSuccessful();
			return true;
		} finally {
			db.endTransaction();
		}
	}

	/** Writes values into the matching rows; no values change nothing. */
	public boolean update(String table, ContentValues values, String where, String[] args) {
		// The size check runs first because SQLiteDatabase.update rejects empty values with an
		// exception.
		return values.size() > 0 && db().update(table, values, where, args) > 0;
	}

	public boolean delete(String table, String where, String[] args) {
		return db().delete(table, where, args) > 0;
	}

	public int count(String table, String where, String[] args) {
		// A null where counts every row of the table.
		return (int) DatabaseUtils.queryNumEntries(db(), table, where, args);
	}

	/** Empties a table. */
	public void clearTable(String table) {
		db().delete(table, null, null);
	}

	public void deleteByType(String table) {
		clearTable(table);
	}

	/** Whether a video table (VIDEO_COLLECTION, VIDEO_HISTORY) holds the video. */
	public boolean isExist(String vid, String table) {
		return DatabaseUtils.queryNumEntries(db(), table, "VID = ?", new String[] { vid }) > 0;
	}

	// ---- row lists keyed by book (MID), chapter (CID) and part (PID)

	/**
	 * Writes each row over the row with the same key values, or adds it when there is none. A
	 * row may carry only the key and the columns to change.
	 */
	private boolean upsert(String table, List<ContentValues> rows, String... keys) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (ContentValues row : rows) {
				StringBuilder where = new StringBuilder();
				String[] args = new String[keys.length];
				for (int i = 0; i < keys.length; i++) {
					where.append(i == 0 ? "" : " and ").append(keys[i]).append(" = ?");
					args[i] = row.getAsString(keys[i]);
				}
				// The update runs first; an insert happens only when no row matched. A failed
				// insert ends the loop and rolls back the whole list. A row holding only some
				// columns becomes a new row with just those columns when nothing matched.
				if (db.update(table, row, where.toString(), args) == 0 && db.insert(table, null, row) == -1) {
					return false;
				}
			}
			db.setTransactionSuccessful();
			return true;
		} finally {
			db.endTransaction();
		}
	}

	public boolean insertAll(String table, List<ContentValues> rows) {
		return upsert(table, rows, "MID", "CID");
	}

	public boolean insertBatch(String table, List<ContentValues> rows) {
		return insertAll(table, rows);
	}

	/** Chapters chosen for download, as BOOK_INFO rows. */
	public boolean insertDownloadTasks(List<ContentValues> rows) {
		return insertAll("BOOK_INFO", rows);
	}

	public boolean insertDownloadParts(List<ContentValues> rows) {
		return insertDownloadTasks(rows);
	}

	/** Novel parts chosen for download, as NOVEL_INFO rows. */
	public boolean insertAll(List<ContentValues> rows) {
		return upsert("NOVEL_INFO", rows, "MID", "CID", "PID");
	}

	/** Writes the columns of each row into the rows of table with the same MID. */
	public void updateAll(List<ContentValues> rows, String table) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (ContentValues row : rows) {
				// Rows with no matching MID are neither added nor reported, and the number of rows
				// changed is ignored.
				db.update(table, row, "MID = ?", new String[] { row.getAsString("MID") });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void batchInsert(List<ContentValues> rows, String table) {
		// Updates only, like updateAll, despite its name.
		updateAll(rows, table);
	}

	/** Queues the chapters (MID, CID) again: state 1 unless already complete (7). */
	public boolean insertTasks(List<ContentValues> tasks) {
		return setTaskState(tasks, 1);
	}

	/** Pauses the chapters (MID, CID): state 3 unless already complete (7). */
	public boolean stopTasks(List<ContentValues> tasks) {
		return setTaskState(tasks, 3);
	}

	private boolean setTaskState(List<ContentValues> tasks, int state) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("STATES", state);
			for (ContentValues task : tasks) {
				// Chapters without a BOOK_INFO row are not created, and completed ones keep state
				// 7. The method returns true even when nothing matched.
				db.update("BOOK_INFO", values, "MID = ? and CID = ? and STATES <> 7",
						new String[] { task.getAsString("MID"), task.getAsString("CID") });
			}
			db.setTransactionSuccessful();
			return true;
		} finally {
			db.endTransaction();
		}
	}

	/** Drops the chapters (MID, CID) with their pages. */
	public void deleteTasks(List<ContentValues> tasks) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (ContentValues task : tasks) {
				String[] args = { task.getAsString("MID"), task.getAsString("CID") };
				// Both tables are cleared in the same transaction, so a chapter's pages never
				// outlive its BOOK_INFO row.
				db.delete("BOOK_INFO", "MID = ? and CID = ?", args);
				db.delete("PAGE_INFO", "MID = ? and CID = ?", args);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Stores a chapter's page list in PAGE_INFO, numbered from 0 in list order (PID), each page in
	 * the given state and with the chapter's page count.
	 */
	public boolean insertPages(List<SourceReadBean> pages, String mid, String cid, String state, String pageSum) {
		List<ContentValues> rows = new ArrayList<ContentValues>();
		for (int i = 0; i < pages.size(); i++) {
			SourceReadBean page = pages.get(i);
			ContentValues row = new ContentValues();
			row.put("MID", mid);
			row.put("CID", cid);
			// The PID is the list index, so storing a chapter again overwrites its pages one by
			// one. Pages beyond the new list's length keep their old rows.
			row.put("PID", i);
			row.put("PAGESTATES", state);
			row.put("PAGESUM", pageSum);
			// Falls back to url when imgurl is null or empty.
			row.put("PAGEURL", page.imgurl == null || page.imgurl.length() == 0 ? page.url : page.imgurl);
			row.put("REFERER", page.referer);
			row.put("ISCOMPRESSED", page.isCompressedFile);
			rows.add(row);
		}
		return upsert("PAGE_INFO", rows, "MID", "CID", "PID");
	}

	/**
	 * Whether every part newer than the one at index (the list runs newest first) already has a
	 * BOOK_INFO row for the book.
	 */
	public boolean isAllPrestRead(List<PartInfoBean> parts, String mid, int index) {
		// For example, index 2 checks parts 0 and 1. Index 0 or an empty list gives true. The size
		// bound keeps an index past the end from overrunning the list.
		for (int i = 0; i < index && i < parts.size(); i++) {
			if (DatabaseUtils.queryNumEntries(db(), "BOOK_INFO", "MID = ? and CID = ?",
					new String[] { mid, parts.get(i).getPart_id() }) == 0) {
				return false;
			}
		}
		return true;
	}

	public boolean prestRead(List<PartInfoBean> parts, String mid, int index) {
		return isAllPrestRead(parts, mid, index);
	}

	// ---- shelf, ads and click counts

	/**
	 * The synced books whose BIGMID is not on the local shelf (MY_COLLECTION) yet; the rest are
	 * already there.
	 */
	public <T> List<T> mergeCollections(List<T> serverBooks) {
		// The whole shelf is read once into a set, so checking each server book costs a lookup
		// rather than a query.
		Set<String> local = new HashSet<String>();
		Cursor cursor = db().rawQuery("select BIGMID from MY_COLLECTION", null);
		try {
			while (cursor.moveToNext()) {
				local.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		List<T> missing = new ArrayList<T>();
		for (T book : serverBooks) {
			// The list may hold only SyncCollectionBean or SyncNewCollectionBean; any other
			// element fails the cast with a ClassCastException.
			String bigBookId = book instanceof SyncCollectionBean ? ((SyncCollectionBean) book).bigbookid
					: ((SyncNewCollectionBean) book).bigbookid;
			if (!local.contains(bigBookId)) {
				missing.add(book);
			}
		}
		return missing;
	}

	/**
	 * Makes ADVERT_INFO hold the given ads: ads no longer listed go, listed ones are added or
	 * refreshed, and an ad the user deleted keeps its ISDELETE and DELETETIME.
	 */
	public void saveAdverts(List<GetproadBean> ads) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			StringBuilder keep = new StringBuilder();
			List<String> ids = new ArrayList<String>();
			for (GetproadBean ad : ads) {
				// Three ads build "?,?,?", one placeholder per ad in the not-in clause below.
				keep.append(ids.isEmpty() ? "?" : ",?");
				ids.add(ad.id);
				ContentValues row = new ContentValues();
				row.put("ADID", ad.id);
				row.put("TITLE", ad.title);
				row.put("NAME", ad.name);
				row.put("DESCRIPTION", ad.description);
				row.put("CORNERMARK", ad.cornermark);
				row.put("IMAGEURL", ad.imageurl);
				row.put("TARGETMETHOD", ad.targetmethod);
				row.put("TARGETARGUMENT", ad.targetargument);
				row.put("STARTTIME", ad.starttime);
				row.put("ENDTIME", ad.endtime);
				// The update row leaves out ISDELETE and DELETETIME, so a user's deletion survives
				// a refresh. Only a newly inserted ad starts with ISDELETE 0.
				if (db.update("ADVERT_INFO", row, "ADID = ?", new String[] { ad.id }) == 0) {
					row.put("ISDELETE", 0);
					db.insert("ADVERT_INFO", null, row);
				}
			}
			// An empty list keeps no ads, so the table is emptied.
			if (ids.isEmpty()) {
				db.delete("ADVERT_INFO", null, null);
			} else {
				db.delete("ADVERT_INFO", "ADID not in (" + keep + ")", ids.toArray(new String[ids.size()]));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void saveAdList(List<GetproadBean> ads) {
		saveAdverts(ads);
	}

	public void saveAdProducts(List<GetproadBean> ads) {
		saveAdverts(ads);
	}

	/** Counts one more click on a target of a type in CLICKS_INFO. */
	public void saveClickRecord(String targetId, String type) {
		SQLiteDatabase db = db();
		// A null targetId becomes the text "null" here and is stored under that key.
		String[] args = { String.valueOf(targetId), type };
		Cursor cursor = db.rawQuery("select CLICKS from CLICKS_INFO where TARGETID = ? and TYPE = ?", args);
		try {
			ContentValues row = new ContentValues();
			if (cursor.moveToFirst()) {
				// The count is read, incremented and written back as text in two separate
				// statements, outside any transaction.
				row.put("CLICKS", String.valueOf(cursor.getInt(0) + 1));
				db.update("CLICKS_INFO", row, "TARGETID = ? and TYPE = ?", args);
			} else {
				row.put("TARGETID", args[0]);
				row.put("TYPE", type);
				row.put("CLICKS", "1");
				db.insert("CLICKS_INFO", null, row);
			}
		} finally {
			cursor.close();
		}
	}

	public void saveClick(String targetId, String type) {
		saveClickRecord(targetId, type);
	}

	/** Empties CLICKS_INFO once its counts are uploaded. */
	public void clearClicksInfo() {
		clearTable("CLICKS_INFO");
	}
}
