/*
 * greenDAO schema holder for the user-info table. It records the schema version, registers
 * UserInfosDao so sessions can find its config, and creates or drops the table. Its open helpers
 * create the table on a new database. DevOpenHelper drops and recreates the table on an upgrade,
 * which discards stored users.
 */
package com.belvitia.rongcloud;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class UserInfoDaoMaster extends AbstractDaoMaster {
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on existing databases. For example,
     * going from 2 to 3 with DevOpenHelper empties the table.
     */
    public static final int SCHEMA_VERSION = 3;

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        UserInfosDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        UserInfosDao.dropTable(db, ifExists);
    }
    
    public UserInfoDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // UserInfoDaoSession reads this registration from daoConfigMap. Without it, the session
        // constructor fails when it clones a null config.
        registerDaoClass(UserInfosDao.class);
    }
    
    @Override
    public AbstractDaoSession newSession() {
        return createSession();
    }
    
    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return createSession(type);
    }
    
    /**
     * Sessions made here use IdentityScopeType.Session, so entities loaded through one session are
     * cached by key within it.
     */
    public UserInfoDaoSession createSession() {
        return new UserInfoDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public UserInfoDaoSession createSession(IdentityScopeType type) {
        return new UserInfoDaoSession(db, type, daoConfigMap);
    }


    public static abstract class BaseOpenHelper extends SQLiteOpenHelper {

        public BaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because this runs only on a new database or right after
            // dropAllTables.
            createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends BaseOpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every stored row is lost; no data is carried across versions.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
