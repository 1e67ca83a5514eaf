/*
 * Reads and writes StampPackage rows in the STAMP_PACKAGE_LOCAL table through the shared
 * DatabaseHelper, which the constructor fetches and opens. Reads map each cursor row by fixed
 * column positions in fillFromCursor. Writes build ContentValues keyed by column name in
 * fillValues, so both must match the table layout. getById, saveOrUpdate and deleteById all select
 * rows by STAMPID. Every method except insert catches and prints its errors, so callers get null,
 * partial or default results instead of exceptions.
 */
package com.belvitia.stamp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.belvitia.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class StampPackageDao
{
	/**
	 * These positions assume select * returns STAMPID, VERSION, TITLE, DETAIL, LOCALPATH and
	 * SMALLICONPATH in that order, the same order fillValues writes them.
	 */
	private static int idColumn = 0;
	private static int versionColumn = 1;
	private static int titleColumn = 2;
	private static int detailColumn = 3;
	
	private static int localPathColumn = 4;
	private static int smallIconPathColumn = 5;
	
	private DatabaseHelper dbHelper = null;
	
	/**
	 * Opens the helper here, so every method below assumes an open database.
	 */
	public StampPackageDao(Context context)
	{
		dbHelper = DatabaseHelper.getInstance(context);
		dbHelper.open();
	}
	
	public StampPackage[] getAll()
	{
		Cursor cursor = null;
		List<StampPackage> list = new ArrayList<StampPackage>();
		try
		{
			String sql = "select * from STAMP_PACKAGE_LOCAL";
			cursor = dbHelper.rawQuery(sql, null);
			// The loop is bounded by getCount, so it reads exactly count rows. An empty table
			// gives a zero-length array, and an error partway through returns the rows read so
			// far.
			int count = cursor.getCount();
			if(count > 0)
			{
				cursor.moveToFirst();
				for(int i = 0; i < count; i++)
				{
					StampPackage item = new StampPackage();
					fillFromCursor(item, cursor);
					list.add(item);
					cursor.moveToNext();
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (cursor != null) cursor.close();
		}
		return list.toArray(new StampPackage[list.size()]);
	}
	
	public StampPackage getById(int id)
	{
		StampPackage item = null;
		Cursor cursor = null;
    	try 
        {  
    		// Returns null when no row matches or the query fails; if several rows share the id,
    		// only the first is read.
    		String sql = "select * from STAMP_PACKAGE_LOCAL where STAMPID = " + id;
        	cursor = dbHelper.rawQuery(sql, null);
        	
        	if(cursor.getCount() > 0)
        	{
        		cursor.moveToFirst();
        		item = new StampPackage();
        		fillFromCursor(item, cursor);
        	}
        } 
        catch (Exception e) 
        {  
        	e.printStackTrace();
        }
        finally
        {
        	if (cursor != null) cursor.close();
        }
    	return item;
	}
	
	public boolean insert(StampPackage item)
	{
		ContentValues values = new ContentValues();
		fillValues(values, item);
		dbHelper.insert("STAMP_PACKAGE_LOCAL", values);
		// Returns true whatever the helper does with the row; an exception from the insert reaches
		// the caller.
		return true;
	}
	
	public void saveOrUpdate(StampPackage item)
	{
		Cursor c = null;
		try
		{
			String sql = "select * from STAMP_PACKAGE_LOCAL where STAMPID = " + item.id;
			c = dbHelper.rawQuery(sql, null);
			// An existing row has all six columns overwritten, STAMPID with the same value.
			// Otherwise insert adds a new row, and any error it throws is printed and swallowed
			// here.
			if((c != null) && (c.getCount() > 0))
			{
				ContentValues values = new ContentValues();
				fillValues(values, item);
				
				dbHelper.update("STAMP_PACKAGE_LOCAL", values, 
						"STAMPID = ?", new String[] {"" + item.id});
			}
			else
			{
				insert(item);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if(c != null) c.close();
		}
	}
	
	public boolean deleteById(int id)
	{
		boolean result = false;
    	try 
        {
        	String where = "STAMPID = " + id;
        	dbHelper.delete("STAMP_PACKAGE_LOCAL", where, null);
        	// True means only that no exception was thrown; deleting an id with no row still
        	// returns true.
        	result = true;
        } 
        catch (Exception e) 
        {
        	result = false;
        	e.printStackTrace();
        }
    	return result;
	}
	
	private void fillFromCursor(StampPackage item, Cursor cursor)
	{
		item.id = cursor.getInt(idColumn);
		item.version = cursor.getString(versionColumn);
		item.title = cursor.getString(titleColumn);
		item.detail = cursor.getString(detailColumn);
		item.localPath = cursor.getString(localPathColumn);
		item.smallIconPath = cursor.getString(smallIconPathColumn);
	}
	
	private void fillValues(ContentValues values, StampPackage item)
	{
		values.put("STAMPID", item.id);
		values.put("VERSION", item.version);
		values.put("TITLE", item.title);
		values.put("DETAIL", item.detail);
		values.put("LOCALPATH", item.localPath);
		values.put("SMALLICONPATH", item.smallIconPath);
	}
}
