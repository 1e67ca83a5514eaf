/*
 * Maps UserInfoRecord objects to and from rows of USER_INFOS for greenDAO: writes go through
 * positional statement bindings, reads rebuild entities from cursor columns, and a fresh insert
 * hands its row id back to the entity. The column order in Properties, the CREATE statement, the
 * binding indexes and the cursor offsets is one shared layout and must change together.
 */
package com.belvitia.rongcloud;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The greenDAO table USER_INFOS of chat users (UserInfoRecord): id, user name (id of the chat
 * user), portrait and type.
 */
public class UserInfosDao extends AbstractDao<UserInfoRecord, Long> {

	public static final String TABLENAME = "USER_INFOS";

	/** The columns, for query conditions such as Properties.Name.eq(userId). */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Name = new Property(1, String.class, "name", false, "NAME");
		public final static Property PortraitUri = new Property(2, String.class, "portraitUri", false, "PORTRAIT_URI");
		public final static Property PortraitUrl = new Property(3, String.class, "portraitUrl", false, "PORTRAIT_URL");
		public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
	}

	public UserInfosDao(DaoConfig config) {
		super(config);
	}

	public UserInfosDao(DaoConfig config, UserInfoDaoSession daoSession) {
		super(config, daoSession);
	}

	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true, creating over an existing table is a no-op instead of an SQL
		// error.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'USER_INFOS' ('_id' INTEGER PRIMARY KEY, 'NAME' TEXT,"
				+ " 'PORTRAIT_URI' TEXT, 'PORTRAIT_URL' TEXT, 'TYPE' TEXT);");
	}

	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_INFOS'");
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, UserInfoRecord entity) {
		// Clearing first matters because bind skips null fields: a skipped index then stays NULL
		// instead of keeping a value bound for the previous entity.
		stmt.clearBindings();
		bind(stmt, 1, entity.getId());
		bind(stmt, 2, entity.getName());
		bind(stmt, 3, entity.getPortraitUri());
		bind(stmt, 4, entity.getPortraitUrl());
		bind(stmt, 5, entity.getType());
	}

	/**
	 * Longs bind as integers, any other non-null value as a string; null binds nothing.
	 */
	private static void bind(SQLiteStatement stmt, int index, Object value) {
		if (value instanceof Long) {
			stmt.bindLong(index, (Long) value);
		} else if (value != null) {
			stmt.bindString(index, (String) value);
		}
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// A NULL _id column yields null rather than 0.
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	protected UserInfoRecord readEntity(Cursor cursor, int offset) {
		UserInfoRecord entity = new UserInfoRecord();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	protected void readEntity(Cursor cursor, UserInfoRecord entity, int offset) {
		// Columns are read at offset plus their Properties ordinal, so a joined query can place
		// this table's columns anywhere in the cursor.
		entity.setId(readKey(cursor, offset));
		entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setPortraitUri(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setPortraitUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
	}

	@Override
	protected Long updateKeyAfterInsert(UserInfoRecord entity, long rowId) {
		// An INTEGER PRIMARY KEY column is SQLite's rowid, so the inserted row's id becomes the
		// entity's id.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(UserInfoRecord entity) {
		// A null entity gives a null key instead of throwing.
		return entity == null ? null : entity.getId();
	}

	/** The row id of a stored user, or null for none. */
	public Long getRecordId(UserInfoRecord entity) {
		return getKey(entity);
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
