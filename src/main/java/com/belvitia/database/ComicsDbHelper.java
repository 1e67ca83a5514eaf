/*
 * Builds and migrates the app's local SQLite schema through Android's SQLiteOpenHelper. A new
 * database file gets every table at once from onCreate. An existing file whose stored version is
 * below DB_VERSION goes through onUpgrade, a chain of independent version checks that adds the
 * tables and columns each older version lacks. onOpen turns on foreign-key enforcement for every
 * writable connection, which the VIDEO_HISTORY and VIDEO_COLLECTION references to VIDEO_INFO
 * depend on. The CREATE strings are shared by both paths, so a column added to one must also reach
 * existing installs through an ALTER in onUpgrade.
 */
package com.belvitia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvitia.utils.LogUtils;

/**
 * The framework does not open the file when an instance is built; it decides between onCreate and
 * onUpgrade the first time a database is requested from the instance.
 */
public class ComicsDbHelper extends SQLiteOpenHelper {

    SQLiteDatabase cachedDatabase;

    /**
     * Resolved inside the app's private database directory, so changing it makes the framework
     * open a different, empty file and run onCreate there.
     */
    private static final String DB_NAME = "Comics.db";

    /**
     * Kept in the file as SQLite's user_version. Raising it makes the next open call onUpgrade
     * with the old stored value, while a new install goes straight to onCreate at this version.
     * Lowering it calls onDowngrade, which is not overridden here, so the framework's default
     * throws and the open fails.
     */
    private static final int DB_VERSION = 46;

    /**
     * Columns declared without a type, such as VID and PARTID, are legal in SQLite and keep
     * whatever value is written. With VID alone as the key, the table holds at most one row per
     * VID. CREATEDATE defaults to local time as a text value.
     */
    private static final String SQL_CREATE_VIDEO_HISTORY = "CREATE TABLE IF NOT EXISTS VIDEO_HISTORY(VID NOT NULL REFERENCES VIDEO_INFO(VID), PARTID NOT NULL, CREATEDATE TIMESTAMP NOT NULL DEFAULT(datetime('now', 'localtime')), PRIMARY KEY(VID));";

    private static final String SQL_CREATE_VIDEO_COLLECTION = "CREATE TABLE IF NOT EXISTS VIDEO_COLLECTION(VID PRIMARY KEY NOT NULL REFERENCES VIDEO_INFO(VID), CREATEDATE TIMESTAMP NOT NULL DEFAULT(datetime('now', 'localtime')));";

    /**
     * Parent table for both video tables above; SQLite accepts a foreign key naming a table that
     * does not exist yet, and checks it only when rows are written with enforcement on.
     */
    private static final String SQL_CREATE_VIDEO_INFO = "CREATE TABLE IF NOT EXISTS VIDEO_INFO(VID PRIMARY KEY NOT NULL, NAME, SOURCEURL, LEVEL, TOTALEPISODE, UPDATEDETAIL, UPDATEEPISODE, UPDATEINFO, UPDATETIME, COVERVERTICAL, COVERHORIZONTAL, COVERURL, PLAYCOUNT, AREATYPE, VIDEOTYPE, LANGUAGETYPE, PROGRESSTYPE, BRIEF, AGE, SUBJECTS, BOOKLASTPARTNAME, BIGBOOKID, CREATEDATE TIMESTAMP NOT NULL DEFAULT(datetime('now', 'localtime')));";

    private static final String SQL_CREATE_SEARCH_COLLECTION = "CREATE TABLE IF NOT EXISTS SEARCH_COLLECTION(URL PRIMARY KEY NOT NULL, TYPE, IMAGEPAHT, NAME, CREATEDATE TIMESTAMP NOT NULL DEFAULT(datetime('now', 'localtime')));";

    private static final String SQL_CREATE_LOCALREAD = "CREATE TABLE IF NOT EXISTS LOCALREAD(FILEPATH PRIMARY KEY NOT NULL, FILENAME, FILETYPE, CREATEDATE TIMESTAMP NOT NULL DEFAULT(datetime('now', 'localtime')));";

    /**
     * BIGMID is declared exactly INTEGER PRIMARY KEY, so in SQLite it is an alias for the rowid.
     */
    private static final String SQL_CREATE_SYNC_INFO = "CREATE TABLE IF NOT EXISTS SYNC_INFO(BIGMID INTEGER PRIMARY KEY NOT NULL, MID INTEGER, CNAME TEXT,  CID INTEGER, PAGEINDEX INTEGER, LASTREADTIME TEXT, TYPE INTEGER, CREATEDATE TIMESTAMP NOT NULL DEFAULT(datetime('now', 'localtime')));";
    /**
     * No primary key or unique constraint, so several rows may share the same MID unless the code
     * that writes them prevents it.
     */
    private static final String SQL_CREATE_COMIC_INFO = "CREATE TABLE IF NOT EXISTS COMIC_INFO(MID INTEGER, BRIEF VARCHAR(5000), BIGMID INTEGER, BIGMNAME VARCHAR(50), AUTHOR VARCHAR(50), SUBJECTNAME VARCHAR(50), KEYWORD VARCHAR(100), UPDATEDATE VARCHAR(20), CREATEDATE TIMESTAMP NOT NULL DEFAULT(datetime('now', 'localtime')));";

    /**
     * Unlike several strings above, this one has no IF NOT EXISTS, so running it against an
     * existing HOME_ADD table throws; here it runs only from onCreate.
     */
    private static final String SQL_CREATE_HOME_ADD = "CREATE TABLE HOME_ADD(ADDTYPE CHAR(1) NOT NULL, ADDID INTEGER  NOT NULL, ADDNAME VARCHAR(50)  NOT NULL, CATEGORYPICURL VARCHAR(255), POSITION INTEGER, PICURL120 VARCHAR(255), PICURL210 VARCHAR(255), TARGETMETHOD CHAR(1) , TARGETID CHAR(1) , PICURL280 VARCHAR(255), DEFAULTFLAG CHAR(1) NOT NULL);";

    private static final String SQL_CREATE_SORT_CHOICE = "CREATE TABLE SORT_CHOICE(SORT_TYPE VARCHAR(2) NOT NULL, SORT_ID INTEGER, SORT_NAME VARCAHR(50));";

    /**
     * One row per MID and CID pair; ADDTIME fills itself with local time when an insert leaves it
     * out.
     */
    private static final String SQL_CREATE_DOWNLOAD_INFO = "CREATE TABLE DOWNLOAD_INFO(MID INTEGER NOT NULL, CID INTEGER NOT NULL, POS INTEGER NOT NULL, TOTAL INTEGER NOT NULL, COVERURL VARCHAR(1000) ,MNAME VARCHAR(50), CNAME VARCHAR(50), STATUS INTEGER NOT NULL, ADDTIME TIMESTAMP NOT NULL DEFAULT(datetime('now', 'localtime')),CATE INTEGER NOT NULL DEFAULT(0), PRIMARY KEY(MID,CID));";

    /**
     * AUTOINCREMENT keeps IDs from being reused after rows are deleted. SEARCHTIME has no default
     * and stays NULL unless written.
     */
    private static final String SQL_CREATE_SEARCH_HISTORY = "CREATE TABLE SEARCH_HISTORY(ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, KEYWORD VARCHAR(260) NOT NULL,KEYTYPE CHAR(1) NOT NULL DEFAULT(0), SEARCHTIME DATETIME);";

    /**
     * SQLite does not enforce VARCHAR lengths. MNAME, CID, CNAME, CNUM and PAGEURL are NOT NULL
     * with no default, so an insert that omits any of them fails.
     */
    private static final String SQL_CREATE_MY_HISTORY = "CREATE TABLE MY_HISTORY(MID INTEGER NOT NULL PRIMARY KEY, BIGMID INTEGER, BIGMNAME VARCHAR(50), MNAME VARCHAR(50)  NOT NULL, AUTHOR VARCHAR(50) , SCORE VARCHAR(2), CID INTEGER NOT NULL, CNAME VARCHAR(50) NOT NULL, CNUM INTEGER NOT NULL, CLICKPID INTEGER NOT NULL DEFAULT(0), LOGOURL VARCHAR(1000) , CATE INTEGER NOT NULL DEFAULT(0),VIEWTYPE VARCHAR(10),READMODE INTEGER NOT NULL DEFAULT(0), READWAY INTEGER NOT NULL DEFAULT(0), SIZETYPE INTEGER, LASTUPCID INTEGER NOT NULL DEFAULT(0), READTIME TIMESTAMP NOT NULL DEFAULT(datetime('now', 'localtime')), PROCESSTYPE CHAR(1), UPDATAPARTNAME VARCHAR(50), PAGEURL VARCHAR(1000) NOT NULL, SUPERSCRIPT VARCHAR(10), PARTVERSION INTEGER, SOURCEPARTURL VARCHAR(1000),LASTUPTIME TIMESTAMP NOT NULL DEFAULT(datetime('now', 'localtime')), UPFLAG INTEGER NOT NULL DEFAULT(0));";

    private static final String SQL_CREATE_MY_COLLECTION = "CREATE TABLE MY_COLLECTION(MID INTEGER NOT NULL PRIMARY KEY, LASTSELECT INTEGER, FIRST INTEGER, BIGMID INTEGER, BIGMNAME VARCHAR(50), MNAME VARCHAR(50)  NOT NULL, AUTHOR VARCHAR(50) , SCORE VARCHAR(2), CID INTEGER NOT NULL, CNAME VARCHAR(50) NOT NULL, CNUM INTEGER NOT NULL, CLICKPID INTEGER NOT NULL DEFAULT(0), LOGOURL VARCHAR(1000) , CATE INTEGER NOT NULL DEFAULT(0),READMODE INTEGER NOT NULL DEFAULT(0), READWAY INTEGER NOT NULL DEFAULT(0), LASTUPCID INTEGER NOT NULL DEFAULT(0), READTIME TIMESTAMP NOT NULL DEFAULT(datetime('now', 'localtime')), PAGEURL VARCHAR(1000), SUPERSCRIPT VARCHAR(10), READCOUNT, READPART, UPDATAPARTNAME VARCHAR(50), PROCESSTYPE CHAR(1) NOT NULL, SIZETYPE INTEGER, COMMUNITYSECTIONID INTEGER, LASTUPTIME VARCHAR(10) NOT NULL, UPDATEPARTNUM INTEGER DEFAULT(0),UPFLAG INTEGER NOT NULL DEFAULT(0));";

    /**
     * A bookmark row is unique only on all four of MID, CID, PID and CINDEX together.
     */
    private static final String SQL_CREATE_BOOK_MARK = "CREATE TABLE BOOK_MARK (MID INTEGER NOT NULL, BIGMID INTEGER, BIGMNAME VARCHAR(50), MNAME VARCHAR(50), CID INTEGER NOT NULL, COVERURL VARCHAR(1000) ,LASTUPTIME TIMESTAMP NOT NULL DEFAULT(datetime('now', 'localtime')),CNAME VARCHAR(50), PID INTEGER NOT NULL DEFAULT(0),PROCESSTYPE CHAR(1) NOT NULL, CNUM INTEGER NOT NULL, CINDEX INTEGER NOT NULL, PRIMARY KEY(MID,CID,PID,CINDEX));";

    private static final String SQL_CREATE_PAGE_INFO = "CREATE TABLE PAGE_INFO(MID INTEGER NOT NULL, BIGMID INTEGER, BIGMNAME VARCHAR(50), CID INTEGER NOT NULL, PID INTEGER NOT NULL,PAGESTATES INTEGER, REFERER VARCHAR(1000),PAGESUM INTEGER,PSIZE INTEGER ,PAGEURL VARCHAR(1000), ISCOMPRESSED VARCHAR(10), PRIMARY KEY(MID,CID,PID));";

    private static final String SQL_CREATE_BOOK_INFO = "CREATE TABLE BOOK_INFO(MID INTEGER NOT NULL, BIGMID INTEGER, BIGMNAME VARCHAR(50), UPDATACNAME VARCHAR(50), CID INTEGER NOT NULL, PARTNUM INTEGER, CUR_UPDATE_CID INTEGER, CSIZE INTEGER, CURCSIZE INTEGER ,CURCSIZETXT INTEGER, TOTALPAGE INTEGER, CURRPAGE INTEGER,ICONURL VARCHAR(1000) ,MNAME VARCHAR(50), CNAME VARCHAR(50), STATES INTEGER NOT NULL, PARTVERSION INTEGER, SOURCEPARTURL VARCHAR(1000),ADDTIME TIMESTAMP DEFAULT(datetime('now', 'localtime')), LASTUPTIME VARCHAR(10), SIZETYPE INTEGER, BUYTYPE VARCHAR(10), MONTHTYPE VARCHAR(10), PRICE VARCHAR(10),CATE INTEGER DEFAULT(0),PROCESSTYPE CHAR(1) DEFAULT(1), PRIMARY KEY(MID,CID));";

    private static final String SQL_CREATE_USER = "CREATE TABLE USER(UID INTEGER NOT NULL, ISLOGOUT INTEGER NOT NULL, USERNO, NEWUSERTIME VARCHAR(20),ISLOGINTYPE VARCHAR(5), POSTBOX VARCHAR(50), SCREENNAME VARCHAR(50), PROFILEIMAGEURL VARCHAR(1000), GENDER INTEGER, ACCESSTOKEN VARCHAR(100), PLATFORM INTEGER, LASTLOGINDEVICENAME VARCHAR(50), LASTLOGINSYSTEMVERSION VARCHAR(50), LOGININFO VARCHAR(2000), DISCUSSCOUNT INTEGER, OTHERUID VARCHAR(100), ADDRESS VARCHAR(50), BIRTHDAY DATE, SIGNATURES VARCHAR(100), USERLEVEL VARCHAR(10), CREATETIME TIMESTAMP DEFAULT(datetime('now', 'localtime')), PRIMARY KEY(UID));";

    /**
     * The key is BIGBOOKID alone, so UID does not separate rows: a second UID for the same
     * BIGBOOKID conflicts with the first. Under SQLite's affinity rules FLOAT maps to REAL and
     * LONG to NUMERIC.
     */
    private static final String SQL_CREATE_DISCUSS_STAR = "CREATE TABLE DISCUSS_STAR(UID INTEGER NOT NULL, BIGBOOKID INTEGER NOT NULL, GRADESCORE FLOAT NOT NULL, DISCUSSTIME LONG NOT NULL, CREATETIME TIMESTAMP DEFAULT(datetime('now', 'localtime')), PRIMARY KEY(BIGBOOKID));";

    /**
     * NAME and DESCRIPTION are already in this definition, which matters for the ALTERs in the
     * step for versions below 26.
     */
    private static final String SQL_CREATE_ADVERT_INFO = "CREATE TABLE ADVERT_INFO(ADID INTEGER NOT NULL, TITLE VARCHAR(50), CORNERMARK VARCHAR(20), IMAGEURL VARCHAR(1000), TARGETMETHOD VARCHAR(50), TARGETARGUMENT VARCHAR(100), STARTTIME TIMESTAMP NOT NULL DEFAULT(datetime('now', 'localtime')), ENDTIME TIMESTAMP NOT NULL DEFAULT(datetime('now', 'localtime')), ISDELETE INTEGER,NAME, DESCRIPTION,  ISONPAUSE INTEGER, DELETETIME TIMESTAMP, CREATETIME TIMESTAMP DEFAULT(datetime('now', 'localtime')), PRIMARY KEY(ADID));";
    private static final String SQL_CREATE_STAMP_PACKAGE_LOCAL = "CREATE TABLE IF NOT EXISTS STAMP_PACKAGE_LOCAL(STAMPID INTEGER NOT NULL, VERSION VARCHAR(20), TITLE VARCHAR(50), DETAIL VARCHAR(200), LOCALPATH VARCHAR(1000), SMALLICONPATH VARCHAR(1000), PRIMARY KEY(STAMPID));";

    private static final String SQL_CREATE_NOVEL_INFO = "CREATE TABLE NOVEL_INFO(MID INTEGER NOT NULL,  UPDATACNAME VARCHAR(50), CID INTEGER NOT NULL, PARTNUM INTEGER, CUR_UPDATE_CID INTEGER,  TOTALPAGE INTEGER, CURRPAGE INTEGER,ICONURL VARCHAR(1000) ,MNAME VARCHAR(50), CNAME VARCHAR(50), STATES INTEGER ,  SOURCEPARTURL VARCHAR(1000),ADDTIME TIMESTAMP DEFAULT(datetime('now', 'localtime')), LASTUPTIME VARCHAR(10),  AUTHOR VARCHAR(50) , CHAPTERINDEX INTEGER,PARTINDEX INTEGER,CATE INTEGER DEFAULT(0),PROCESSTYPE CHAR(1) DEFAULT(1), PID INTEGER  NOT NULL, PNAME VARCHAR(50),PRIMARY KEY(MID,CID,PID));";

    private static final String SQL_CREATE_NOVEL_COLLECTION = "CREATE TABLE NOVEL_COLLECTION(MID INTEGER NOT NULL PRIMARY KEY, LASTSELECT INTEGER, FIRST INTEGER, MNAME VARCHAR(50)  , AUTHOR VARCHAR(50) , SCORE VARCHAR(2), CID INTEGER , CNAME VARCHAR(50) , CNUM INTEGER , CLICKPID INTEGER  DEFAULT(0), LOGOURL VARCHAR(1000) , CATE INTEGER  DEFAULT(0), LASTUPCID INTEGER  DEFAULT(0), READTIME TIMESTAMP DEFAULT(datetime('now', 'localtime')), PAGEURL VARCHAR(1000), READCOUNT, READPART, UPDATAPARTNAME VARCHAR(50), PROCESSTYPE CHAR(1) ,  COMMUNITYSECTIONID INTEGER, LASTUPTIME VARCHAR(10) , UPDATEPARTNUM INTEGER DEFAULT(0),UPFLAG INTEGER DEFAULT(0),PNAME VARCHAR(50));";

    private static final String SQL_CREATE_NOVEL_HISTORY = "CREATE TABLE NOVEL_HISTORY(MID INTEGER NOT NULL PRIMARY KEY, PID INTEGER,PNAME VARCHAR(50),MNAME VARCHAR(50) , AUTHOR VARCHAR(50) , SCORE VARCHAR(2), CID INTEGER , CNAME VARCHAR(50), CNUM INTEGER , CLICKPID INTEGER  DEFAULT(0), LOGOURL VARCHAR(1000) , CATE INTEGER DEFAULT(0), READMODE INTEGER  DEFAULT(0), READWAY INTEGER DEFAULT(0),  LASTUPCID INTEGER  DEFAULT(0), READTIME TIMESTAMP DEFAULT(datetime('now', 'localtime')), PROCESSTYPE CHAR(1), UPDATAPARTNAME VARCHAR(50), PAGEURL VARCHAR(1000) , LASTUPTIME TIMESTAMP DEFAULT(datetime('now', 'localtime')), UPFLAG INTEGER  DEFAULT(0));";

    /**
     * Up to six image paths per draft are stored in fixed columns IMAGEPATH0 to IMAGEPATH5.
     */
    private static final String SQL_CREATE_DISCUSS_DRAFT = "CREATE TABLE DISCUSS_DRAFT(ID INTEGER  PRIMARY KEY AUTOINCREMENT,PROFILEIMAGEURL VARCHAR(1000) , TITLE VARCHAR(50),CONTENT VARCHAR(500),SCREENNAME VARCHAR(50),USERID VARCHAR(50),CREATETIME VARCHAR(50),IMAGEPATH0 VARCHAR(1000),IMAGEPATH1 VARCHAR(1000),IMAGEPATH2 VARCHAR(1000),IMAGEPATH3 VARCHAR(1000),IMAGEPATH4 VARCHAR(1000),IMAGEPATH5 VARCHAR(1000),COMMUNITYID INTEGER,COMMUNITYSECTIONID INTEGER,DISCUSSTYPE INTEGER,BIGBOOKID VARCHAR(50),BOOKNAME VARCHAR(50),KEYWORD VARCHAR(50),BIGBOOKSCORE VARCHAR(50),COVERURL VARCHAR(1000),GRADESCORE VARCHAR(50))";
    private static final String SQL_CREATE_BLOG_DRAFT = "CREATE TABLE IF NOT EXISTS BLOG_DRAFT(ID INTEGER NOT NULL PRIMARY KEY , JSONPATH VARCHAR(1000))";
    /**
     * SQLite ignores the (20) size on TYPE; the column gets INTEGER affinity.
     */
    private static final String SQL_CREATE_CLICKS_INFO = "CREATE TABLE IF NOT EXISTS CLICKS_INFO(ID INTEGER PRIMARY KEY AUTOINCREMENT,TARGETID VARCHAR(50), TYPE INTEGER(20),CLICKS VARCHAR(20))";
	
	public ComicsDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }
	
	//开启外键约束，SQLite默认不开启外键约束
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		if (!db.isReadOnly()) {
			db.execSQL("PRAGMA foreign_keys=ON;");
		}
	}

    /**
     * Called only for a file with no stored version, inside a transaction the framework commits
     * before storing DB_VERSION; if any statement throws, everything rolls back and the next open
     * tries again. Creating VIDEO_HISTORY and VIDEO_COLLECTION before VIDEO_INFO works because the
     * referenced table need not exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    	db.execSQL(SQL_CREATE_VIDEO_HISTORY);
    	db.execSQL(SQL_CREATE_VIDEO_COLLECTION);
    	db.execSQL(SQL_CREATE_VIDEO_INFO);
    	
    	db.execSQL(SQL_CREATE_SEARCH_COLLECTION);
    	db.execSQL(SQL_CREATE_LOCALREAD);
        db.execSQL(SQL_CREATE_SYNC_INFO);
        db.execSQL(SQL_CREATE_ADVERT_INFO);
        db.execSQL(SQL_CREATE_DISCUSS_STAR);
        db.execSQL(SQL_CREATE_USER);
        db.execSQL(SQL_CREATE_COMIC_INFO);
        db.execSQL(SQL_CREATE_HOME_ADD);
        db.execSQL(SQL_CREATE_SORT_CHOICE);
        db.execSQL(SQL_CREATE_DOWNLOAD_INFO);
        db.execSQL(SQL_CREATE_SEARCH_HISTORY);
        db.execSQL(SQL_CREATE_MY_HISTORY);
        db.execSQL(SQL_CREATE_MY_COLLECTION);
        db.execSQL(SQL_CREATE_BOOK_MARK);
        db.execSQL(SQL_CREATE_PAGE_INFO);
        db.execSQL(SQL_CREATE_BOOK_INFO);
        db.execSQL(SQL_CREATE_STAMP_PACKAGE_LOCAL);
        db.execSQL(SQL_CREATE_DISCUSS_DRAFT);
        db.execSQL(SQL_CREATE_NOVEL_COLLECTION);
        db.execSQL(SQL_CREATE_NOVEL_HISTORY);
        db.execSQL(SQL_CREATE_NOVEL_INFO);
        db.execSQL(SQL_CREATE_BLOG_DRAFT);
        db.execSQL(SQL_CREATE_CLICKS_INFO);
    }
    
    

    /**
     * Runs inside one framework transaction. An uncaught exception rolls back every step and
     * leaves the old version stored, so the next open retries from the same oldVersion. Statements
     * wrapped in try/catch print and swallow their SQLiteException instead. The checks are
     * separate ifs, so each one whose threshold is above oldVersion runs, in source order. For
     * oldVersion 40, that means the steps for below 41, 42, 43, 45, 44 and 46, in that order.
     * newVersion is used only in the log message.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This is an equality test, so only a file at exactly version 17 gets COMIC_INFO from this
        // step.
        if (oldVersion == 17) {
            db.execSQL(SQL_CREATE_COMIC_INFO);
        } if(oldVersion <19) {
            // This test is not an else branch of the one above, so a file at version 17 runs both
            // steps.
            db.execSQL("ALTER TABLE BOOK_INFO ADD PARTNUM INTEGER");
        }
        // None of these ALTERs is caught, so if any of them throws, the whole upgrade rolls back.
        // Existing rows get NULL in each added column.
        if(oldVersion <20) {
            //添加大目录mid到历史、书签、收藏表
            db.execSQL("ALTER TABLE MY_HISTORY ADD BIGMID INTEGER");
            db.execSQL("ALTER TABLE MY_HISTORY ADD BIGMNAME VARCHAR(50)");

            db.execSQL("ALTER TABLE BOOK_MARK ADD BIGMID INTEGER");
            db.execSQL("ALTER TABLE BOOK_MARK ADD BIGMNAME VARCHAR(50)");
            db.execSQL("ALTER TABLE MY_COLLECTION ADD BIGMID INTEGER");
            db.execSQL("ALTER TABLE MY_COLLECTION ADD BIGMNAME VARCHAR(50)");
            db.execSQL("ALTER TABLE MY_COLLECTION ADD LASTSELECT INTEGER");

            //添加大目录mid到book_info、page_info、COMIC_INFO表
            db.execSQL("ALTER TABLE BOOK_INFO ADD BIGMID INTEGER");
            db.execSQL("ALTER TABLE BOOK_INFO ADD BIGMNAME VARCHAR(50)");
            db.execSQL("ALTER TABLE BOOK_INFO ADD UPDATACNAME VARCHAR(50)");

            db.execSQL("ALTER TABLE PAGE_INFO ADD BIGMID INTEGER");
            db.execSQL("ALTER TABLE PAGE_INFO ADD BIGMNAME VARCHAR(50)");

            // If the first ALTER throws, the second is skipped and the error is swallowed; the
            // FIRST column below is still added.
            try {
                db.execSQL("ALTER TABLE COMIC_INFO ADD BIGMID INTEGER");
                db.execSQL("ALTER TABLE COMIC_INFO ADD BIGMNAME VARCHAR(50)");
            }catch(SQLiteException e) {
                e.printStackTrace();
            }
            db.execSQL("ALTER TABLE MY_COLLECTION ADD FIRST INTEGER");
        }

        // add user info table
        if (oldVersion < 21) {
            // This USER definition already has its full current column set, including ADDRESS,
            // ISLOGINTYPE, POSTBOX, USERNO and NEWUSERTIME. For any oldVersion below 21, the later
            // USER ALTERs therefore hit duplicate columns and rely on their try blocks.
            db.execSQL(SQL_CREATE_USER);
            db.execSQL(SQL_CREATE_DISCUSS_STAR);
        }

        // add advert info table
        if (oldVersion < 22) {
            // Created with NAME and DESCRIPTION already present. For oldVersion 21, the ALTERs in
            // the step for below 26 throw on NAME and are caught, and DESCRIPTION is then skipped
            // but already exists.
            db.execSQL(SQL_CREATE_ADVERT_INFO);
        }
        if (oldVersion < 23) {
            // These columns are nullable with no default, which SQLite requires for a column added
            // to a table that may already hold rows.
            db.execSQL("ALTER TABLE BOOK_INFO ADD PARTVERSION INTEGER");
            db.execSQL("ALTER TABLE BOOK_INFO ADD SOURCEPARTURL VARCHAR(1000)");
            db.execSQL("ALTER TABLE PAGE_INFO ADD REFERER VARCHAR(1000)");
            db.execSQL("ALTER TABLE BOOK_INFO ADD TOTALPAGE INTEGER");
            db.execSQL("ALTER TABLE BOOK_INFO ADD CURRPAGE INTEGER");
        }
        if(oldVersion < 24) {
            db.execSQL("ALTER TABLE MY_HISTORY ADD PARTVERSION INTEGER");
            db.execSQL("ALTER TABLE MY_HISTORY ADD SOURCEPARTURL VARCHAR(1000)");
        }
        if (oldVersion < 25) {
            // Both columns are added without a declared type.
            db.execSQL("ALTER TABLE MY_COLLECTION ADD READCOUNT");
            db.execSQL("ALTER TABLE MY_COLLECTION ADD READPART");
        }

        if (oldVersion < 26) {
            try {
                // The first ALTER that throws skips the rest of this try; the swallowed error lets
                // the two uncaught ALTERs below still run.
                db.execSQL("ALTER TABLE ADVERT_INFO ADD NAME");
                db.execSQL("ALTER TABLE ADVERT_INFO ADD DESCRIPTION");
            }catch(SQLiteException e) {
                e.printStackTrace();
            }
            // Outside the try, so a failure on either of these two ALTERs aborts the whole
            // upgrade.
            db.execSQL("ALTER TABLE MY_HISTORY ADD UPDATAPARTNAME VARCHAR(50)");
            db.execSQL("ALTER TABLE MY_COLLECTION ADD UPDATAPARTNAME VARCHAR(50)");

        }
        if (oldVersion < 27) {
            db.execSQL("ALTER TABLE BOOK_INFO ADD LASTUPTIME VARCHAR(10)");
        }
        if (oldVersion < 28) {
            db.execSQL("ALTER TABLE BOOK_INFO ADD SIZETYPE INTEGER");
            db.execSQL("ALTER TABLE MY_COLLECTION ADD SIZETYPE INTEGER");
            db.execSQL("ALTER TABLE MY_HISTORY ADD SIZETYPE INTEGER");
        }
        if (oldVersion < 29) {
            db.execSQL("ALTER TABLE MY_COLLECTION ADD COMMUNITYSECTIONID INTEGER");
        }
        if (oldVersion < 30) {
            // Both strings use IF NOT EXISTS, so they do nothing when the tables are already
            // present.
            db.execSQL(SQL_CREATE_SYNC_INFO);
            db.execSQL(SQL_CREATE_STAMP_PACKAGE_LOCAL);

        }
        if (oldVersion < 31) {
            // Has no IF NOT EXISTS and is not in a try, so an existing DISCUSS_DRAFT table makes
            // the upgrade fail and roll back.
            db.execSQL(SQL_CREATE_DISCUSS_DRAFT);
        }
        if (oldVersion < 32) {
            // The three novel CREATE strings have no IF NOT EXISTS and none is caught, so any
            // existing table of these names aborts the upgrade.
            db.execSQL(SQL_CREATE_NOVEL_INFO);
            db.execSQL(SQL_CREATE_NOVEL_HISTORY);
            db.execSQL(SQL_CREATE_NOVEL_COLLECTION);
        }
        if (oldVersion < 33) {
            db.execSQL("ALTER TABLE BOOK_INFO ADD BUYTYPE VARCHAR(10)");
            db.execSQL("ALTER TABLE BOOK_INFO ADD MONTHTYPE VARCHAR(10)");
        }if(oldVersion<35) {
            try {
                // A failing ALTER here is printed and skipped, so the BLOG_DRAFT step still runs.
                db.execSQL("ALTER TABLE BOOK_INFO ADD PRICE VARCHAR(10)");
            }catch(SQLiteException e) {
                e.printStackTrace();
            }
        }if(oldVersion<35) {
            // Both steps with the threshold 35 run for any oldVersion up to 34. There is no step
            // with threshold 34, so a file at 33 or 34 gets exactly these two.
            db.execSQL(SQL_CREATE_BLOG_DRAFT);
        }if(oldVersion<36) {
            try {
                db.execSQL("ALTER TABLE MY_HISTORY ADD VIEWTYPE VARCHAR(10)");
            }catch(SQLiteException e) {
                e.printStackTrace();
            }
        }if(oldVersion<37) {
            // For oldVersion 20, USER was just created with all four columns, so the first ALTER
            // throws, the catch takes over, and the other three are skipped even though their
            // columns already exist.
            try {
                db.execSQL("ALTER TABLE USER ADD ADDRESS VARCHAR(50)");
                db.execSQL("ALTER TABLE USER ADD BIRTHDAY DATE");
                db.execSQL("ALTER TABLE USER ADD SIGNATURES VARCHAR(100)");
                db.execSQL("ALTER TABLE USER ADD USERLEVEL VARCHAR(10)");
            }catch(SQLiteException e) {
                e.printStackTrace();
            }
        }
        if(oldVersion < 38) {
        	try {
        		// IF NOT EXISTS already covers an existing table; the catch also keeps any other
        		// SQLite failure from aborting the later steps.
        		db.execSQL(SQL_CREATE_CLICKS_INFO);
        	}catch(SQLiteException e) {
        		e.printStackTrace();
        	}
        }
        // LOCALREAD uses IF NOT EXISTS but is not in a try, so another SQLite error here would
        // roll back the upgrade.
        if(oldVersion < 39) {
            //添加本地阅读
        	db.execSQL(SQL_CREATE_LOCALREAD);
        }
        if(oldVersion < 40) {
        	try {
        		// Both ALTERs share one try, so if the MY_HISTORY one throws, the MY_COLLECTION
        		// one is never attempted.
        		db.execSQL("ALTER TABLE MY_HISTORY ADD SUPERSCRIPT VARCHAR(10)");
        		db.execSQL("ALTER TABLE MY_COLLECTION ADD SUPERSCRIPT VARCHAR(10)");
        	}catch(SQLiteException e) {
        		e.printStackTrace();
        	}
        }
        if(oldVersion < 41) {
        	try {
        		// A USER table created by the step for versions below 21 already has ISLOGINTYPE,
        		// so the first ALTER throws and POSTBOX is skipped, though it is present too.
        		db.execSQL("ALTER TABLE USER ADD ISLOGINTYPE VARCHAR(5)");
        		db.execSQL("ALTER TABLE USER ADD POSTBOX VARCHAR(50)");
        	}catch(SQLiteException e) {
        		e.printStackTrace();
        	}
        }
        if(oldVersion < 42) {
        	try {
        		// Added without a declared type, matching USERNO in the CREATE string.
        		db.execSQL("ALTER TABLE USER ADD USERNO");
        	}catch(SQLiteException e) {
        		e.printStackTrace();
        	}
        }
        if(oldVersion < 43) {
        	try {
        		// IF NOT EXISTS means a table that is already present is left untouched.
        		db.execSQL(SQL_CREATE_SEARCH_COLLECTION);
        	}catch(SQLiteException e) {
        		e.printStackTrace();
        	}
        }
        // Placed before the step for versions below 44, so files older than 44 get the video
        // tables before the ISCOMPRESSED column, and a file at exactly 44 runs only this step and
        // the last one. Creating VIDEO_HISTORY before VIDEO_INFO works for the same reason as in
        // onCreate.
        if(oldVersion < 45) {
        	try {
				db.execSQL(SQL_CREATE_VIDEO_HISTORY);
				db.execSQL(SQL_CREATE_VIDEO_COLLECTION);
				db.execSQL(SQL_CREATE_VIDEO_INFO);
				// Reached only if all three CREATE statements succeed; a thrown error skips the
				// log line.
				LogUtils.log("devuser", "数据库更新成功==============oldVersion="+oldVersion+",===newVersion="+newVersion);
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
        }
        if(oldVersion < 44) {
            try {
                // Existing PAGE_INFO rows get NULL for ISCOMPRESSED.
                db.execSQL("ALTER TABLE PAGE_INFO ADD ISCOMPRESSED VARCHAR(10)");
            }catch(SQLiteException e) {
                e.printStackTrace();
            }
        }
        // This is the highest step in the chain and matches DB_VERSION 46; any column later added
        // to a CREATE string also needs a step after this one, or files already at 46 never
        // receive it.
        if(oldVersion < 46) {
            // A USER table created by the block for 21 already has this column, so the ALTER
            // throws there and is caught.
            try {
                db.execSQL("ALTER TABLE USER ADD NEWUSERTIME VARCHAR(20)");
            }catch(SQLiteException e) {
                e.printStackTrace();
            }
        }

    }
    
}
