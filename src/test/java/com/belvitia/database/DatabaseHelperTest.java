/*
 * Exercises DatabaseHelper and the collection, book, history and advert DAOs against a real SQLite
 * file under Robolectric. The helper is a singleton: each test opens it, and close() both closes
 * it and clears its static instance by reflection, so the next test gets a helper bound to its own
 * application. The value and row helpers keep the checks short: value reads one cell with raw SQL,
 * and row builds ContentValues from key/value pairs. The last test replaces the file with a
 * hand-made version 17 database to drive the upgrade path on open.
 */
package com.belvitia.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvitia.bean.BigBookBean;
import com.belvitia.bean.BookPartBean;
import com.belvitia.bean.GetproadBean;
import com.belvitia.bean.PartInfoBean;
import com.belvitia.bean.SourceBean;
import com.belvitia.bean.SourceReadBean;
import com.belvitia.bean.SyncCollectionBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

// A plain Application hosts the test, so the database is opened here and not by BaseApplication's start.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	/**
	 * Opened before and closed after every test; tests reach SQLite only through it.
	 */
	private DatabaseHelper helper;

	@Before
	public void open() {
		helper = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
		helper.open();
	}

	@After
	public void close() throws Exception {
		helper.close();
		// Clearing the static instance stops getInstance from handing the next test a closed
		// helper tied to an earlier application.
		Field instance = DatabaseHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/**
	 * Returns the first column of the first row, or null when the query finds no row; the cursor
	 * is closed in finally even if reading throws.
	 */
	private String value(String sql, String... args) {
		Cursor cursor = helper.rawQuery(sql, args);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Pairs alternate key and value, so an odd count throws. Every value is stored as a String, so
	 * row("LASTSELECT", 1) stores "1", which is why the checks compare against "1".
	 */
	private static ContentValues row(Object... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		return values;
	}

	/** The shelf: a book is collected, updated and removed again through the DAOs; sync adds only what is missing. */
	@Test
	public void collectsUpdatesAndRemovesABook() {
		BigBookBean book = new BigBookBean();
		book.bigbook_id = "100";
		book.bigbook_name = "Book";
		SourceBean source = new SourceBean();
		source.book_id = "7";
		source.updatedate = "2020-01-01";
		source.totalpart = "3";
		CollectionDao.insertCollection(helper, book, source);
		assertTrue(MyBookDao.isCollected(helper, "100"));

		SyncCollectionBean known = new SyncCollectionBean();
		known.bigbookid = "100";
		SyncCollectionBean missing = new SyncCollectionBean();
		missing.bigbookid = "200";
		// Book "100" is already on the shelf, so merging known and missing returns only the entry
		// for "200".
		assertEquals(Arrays.asList(missing), helper.mergeCollections(Arrays.asList(known, missing)));

		assertTrue(CollectionDao.updateCollectionByBookId(helper, row("LASTSELECT", 1), "100"));
		assertEquals("1", value("select LASTSELECT from MY_COLLECTION where BIGMID = ?", "100"));
		assertTrue(CollectionDao.deleteCollection(helper, "100"));
		// The row is already gone, so the second delete reports false.
		assertFalse(CollectionDao.deleteCollection(helper, "100"));
		assertFalse(MyBookDao.isCollected(helper, "100"));
	}

	/** A collected video needs its VIDEO_INFO row, and isExist finds it. */
	@Test
	public void videoRowsNeedTheirVideoAndAreFound() {
		// -1 is the insert's failure result; it fails here because no VIDEO_INFO row with VID v1
		// exists yet, and succeeds once that row is in.
		assertEquals(-1, helper.insert("VIDEO_COLLECTION", row("VID", "v1")));
		assertTrue(helper.insert("VIDEO_INFO", row("VID", "v1", "NAME", "Video")) > 0);
		assertTrue(helper.insert("VIDEO_COLLECTION", row("VID", "v1")) > 0);
		assertTrue(helper.isExist("v1", "VIDEO_COLLECTION"));
		assertFalse(helper.isExist("v2", "VIDEO_COLLECTION"));
	}

	/** Chapters chosen for download are stored, paused and re-synced by state, and deleted with their pages. */
	@Test
	public void keepsDownloadChaptersByState() {
		// Chapter 1 starts in state 1 and chapter 2 in state 7.
		helper.insertDownloadTasks(Arrays.asList(row("MID", "m", "CID", "1", "STATES", 1), row("MID", "m", "CID", "2", "STATES", 7)));
		List<ContentValues> both = Arrays.asList(row("MID", "m", "CID", "1"), row("MID", "m", "CID", "2"));
		// Stopping both moves only chapter 1 (state 1 to 3) and leaves chapter 2 at 7.
		helper.stopTasks(both);
		assertEquals("3", value("select STATES from BOOK_INFO where CID = ?", "1"));
		assertEquals("7", value("select STATES from BOOK_INFO where CID = ?", "2"));

		// Inserting an existing MID/CID replaces that row: the count stays 2 and chapter 1's state
		// goes back to 1.
		helper.insertAll("BOOK_INFO", Arrays.asList(row("MID", "m", "CID", "1", "STATES", 1)));
		assertEquals(2, helper.count("BOOK_INFO", null, null));
		assertEquals("1", value("select STATES from BOOK_INFO where CID = ?", "1"));

		SourceReadBean page = new SourceReadBean();
		page.url = "http://img.example/1.jpg";
		// The same page is passed twice and still gives two PAGE_INFO rows for m/1.
		assertTrue(helper.insertPages(Arrays.asList(page, page), "m", "1", "2", "2"));
		assertEquals(2, helper.count("PAGE_INFO", "MID = ? and CID = ?", new String[] { "m", "1" }));
		// Deleting chapter 1 also removes its pages: one chapter and no pages remain.
		helper.deleteTasks(Arrays.asList(row("MID", "m", "CID", "1")));
		assertEquals(1, helper.count("BOOK_INFO", null, null));
		assertEquals(0, helper.count("PAGE_INFO", null, null));
	}

	/**
	 * Builds an ad whose title follows its id and whose start and end times are fixed.
	 */
	private static GetproadBean ad(String id) {
		GetproadBean ad = new GetproadBean();
		ad.id = id;
		ad.title = "ad " + id;
		ad.starttime = "2020-01-01 00:00:00";
		ad.endtime = "2030-01-01 00:00:00";
		return ad;
	}

	/** A new ad list keeps an ad the user deleted hidden and drops ads no longer served; clicks add up until uploaded. */
	@Test
	public void savedAdsKeepTheUsersDeletion() {
		// Trace: ads 1 and 2 are saved and ad 1 is marked deleted. A list of 1 and 3 then keeps ad
		// 1 with ISDELETE 1, drops ad 2 (no row, so null) and adds ad 3 with 0.
		helper.saveAdverts(Arrays.asList(ad("1"), ad("2")));
		helper.update("ADVERT_INFO", row("ISDELETE", 1), "ADID = ?", new String[] { "1" });
		helper.saveAdverts(Arrays.asList(ad("1"), ad("3")));
		assertEquals("1", value("select ISDELETE from ADVERT_INFO where ADID = ?", "1"));
		assertNull(value("select ISDELETE from ADVERT_INFO where ADID = ?", "2"));
		assertEquals("0", value("select ISDELETE from ADVERT_INFO where ADID = ?", "3"));

		// saveClickRecord and saveClick for the same target 9 and type 1 add up in one row, giving
		// CLICKS 2.
		helper.saveClickRecord("9", "1");
		helper.saveClick("9", "1");
		assertEquals("2", value("select CLICKS from CLICKS_INFO where TARGETID = ? and TYPE = ?", "9", "1"));
		helper.clearClicksInfo();
		assertEquals(0, helper.count("CLICKS_INFO", null, null));
	}

	/**
	 * The id serves as both the part id and the part number.
	 */
	private static PartInfoBean part(String id) {
		PartInfoBean part = new PartInfoBean();
		part.setPart_id(id);
		part.setName("Chapter " + id);
		part.setPartnumber(id);
		return part;
	}

	/** The first read of a source writes its history row; the next read moves that row to the new chapter. */
	@Test
	public void historyFollowsTheChapterRead() {
		BigBookBean book = new BigBookBean();
		book.bigbook_id = "100";
		book.bigbook_name = "Book";
		SourceBean source = new SourceBean();
		source.book_id = "7";
		source.updatedate = "2020-01-01";
		BookPartBean parts = new BookPartBean();
		parts.partVersion = "2";
		// No history exists before the first save.
		assertNull(HistoryDao.getHistory(helper, "100"));
		HistoryDao.saveHistory(helper, source, part("11"), parts, book);
		assertEquals(11, HistoryDao.getHistory(helper, "100").CID);
		HistoryDao.saveHistory(helper, source, part("12"), parts, book);
		// The second save moves the row to chapter 12 instead of adding one, so MY_HISTORY still
		// holds one row.
		assertEquals(12, HistoryDao.getHistory(helper, "100").CID);
		assertEquals(1, helper.count("MY_HISTORY", null, null));
		// These values are looked up by the source's book_id "7", not the book id "100", and carry
		// the BookPartBean's partVersion.
		assertEquals("2", HistoryDao.getHistoryValues(helper, "7").getAsString("partVersion"));
	}

	/** A Comics.db of version 17 is brought up to version 46 and opens. */
	@Test
	public void upgradesAVersion17Database() {
		// The helper is closed so the file can be deleted and rebuilt below.
		helper.close();
		Context context = RuntimeEnvironment.getApplication();
		context.deleteDatabase("Comics.db");
		SQLiteDatabase old = context.openOrCreateDatabase("Comics.db", 0, null);
		// The old schema is reduced to five tables with only an MID column each.
		for (String table : new String[] { "BOOK_INFO", "PAGE_INFO", "MY_HISTORY", "MY_COLLECTION", "BOOK_MARK" }) {
			old.execSQL("CREATE TABLE " + table + "(MID INTEGER)");
		}
		// Version 17 makes the next open run the upgrade path instead of creating the tables.
		old.setVersion(17);
		old.close();
		helper.open();
		assertEquals("46", value("pragma user_version"));
	}
}
