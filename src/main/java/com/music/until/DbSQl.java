/*
 * Wraps an Android SQLite database of music entries stored in one table per Table constant, each
 * with the same five columns. open() must run first: it builds the nested DatabaseHelper, which
 * creates or upgrades the schema, and keeps the writable database that every other method uses.
 * Methods without a table argument work on the Popular table, and the overloads take any table
 * name. Query methods return open Cursors for the caller to close, and close() releases the helper
 * when work is done.
 */
package com.music.until;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbSQl
{
	public static String dBName = "ringDB";

	/**
	 * Raising this makes the helper call onUpgrade on existing installs, which drops and recreates
	 * every table and loses the stored rows.
	 */
	public static int dBVersion = 2;

	/**
	 * Declared INTEGER PRIMARY KEY, so SQLite fills it in when an insert leaves it out.
	 */
	public static final String KEY_NUM = "_id";

	public static final String KEY_NAME = "_name";
	
	public static final String KEY_SIZE = "_size";
	
	public static final String KEY_URL = "_url";
	
	public static final String KEY_LEN = "_len";


	private Context mContext = null;

	/**
	 * Null until open() succeeds; every query and write goes through it.
	 */
	private SQLiteDatabase mSqLiteDatabase = null;

	private DatabaseHelper mDatabaseHelper = null;

	public DbSQl(Context context)
	{
		this.mContext = context;
	}

	/**
	 * Returns true when sqlite_master lists a table named after this enum constant; any exception
	 * is swallowed and yields false.
	 */
	public boolean tabIsExist(Table tabName)
    {
        boolean result = false;
        try
        {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name ='" + tabName.name() + "' ";  
            Cursor cursor = mSqLiteDatabase.rawQuery(sql, null); 
    		if (cursor.moveToNext()) 
    		{
			   int count = cursor.getInt(0); 
			   if(count>0)
			   {
				   result = true; 
			   }
    		}
    		cursor.close();
        }
        catch (Exception e)
        {
        }
        return result;
    }
	
	public void open() throws SQLException
	{
		mDatabaseHelper = new DatabaseHelper(mContext);
		// Opening here runs onCreate on first use, or onUpgrade when dBVersion has risen.
		mSqLiteDatabase = mDatabaseHelper.getWritableDatabase();
	}

	public void close()
	{
		mDatabaseHelper.close();
	}
	
	public void clearPopular(){
		// Empties the table; it stays in place for later inserts and queries.
		mSqLiteDatabase.delete(Table.Popular.name(), null, null);
	}

	public long insertData(String name,String size,String len,String url)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_NAME, name);
		initialValues.put(KEY_SIZE, size);
		initialValues.put(KEY_URL, url);
		initialValues.put(KEY_LEN, len);
		// Returns the new row id, or -1 if the insert failed.
		return mSqLiteDatabase.insert(Table.Popular.name(), null, initialValues);
	}
	
	public long insertData(String tableName,String name,String size,String len,String url)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_NAME, name);
		initialValues.put(KEY_SIZE, size);
		initialValues.put(KEY_URL, url);
		initialValues.put(KEY_LEN, len);
		return mSqLiteDatabase.insert(tableName, null, initialValues);
	}
	
	
	public boolean deleteData(long rowId)
	{
		// True when at least one row with this id was removed.
		return mSqLiteDatabase.delete(Table.Popular.name(), KEY_NUM + "=" + rowId, null) > 0;
	}
	
	public Cursor fetchAllData()
	{
		return mSqLiteDatabase.query(Table.Popular.name(), new String[] 
				{ KEY_NUM, KEY_NAME, KEY_SIZE, KEY_LEN,KEY_URL }, null, null, null, null, null);
	}

	public Cursor fetchAllData(String table)
	{
		return mSqLiteDatabase.query(table, new String[] 
		            				{ KEY_NUM, KEY_NAME, KEY_SIZE, KEY_LEN,KEY_URL }, null, null, null, null, null);
	}

	public Cursor fetchDataByPage(int page, int size)
	{
		// Pages count from 1, so page 3 with size 10 gives Limit 10 Offset 20, which is rows 21 to
		// 30.
		String sql = "select * from " + Table.Popular.name() + " Limit " + size + " Offset "
				+ String.valueOf((page - 1) * size);
		return mSqLiteDatabase.rawQuery(sql, null);
	}

	public Cursor fetchDataByPage(String table, int page, int size)
	{
		String sql = "select * from " + table + " Limit " + size + " Offset "
				+ String.valueOf((page - 1) * size);
		return mSqLiteDatabase.rawQuery(sql, null);
	}
	
	public Cursor fetchData(Long rowId) throws SQLException
	{
		Cursor mCursor = mSqLiteDatabase.query(true, Table.Popular.name(), new String[] 
		                  { KEY_NUM, KEY_NAME, KEY_SIZE, KEY_LEN,KEY_URL }, KEY_NUM + "="
				+ rowId, null, null, null, null, null);
		if (mCursor != null)
		{
			// Moves to the single matching row; with no match the cursor is empty and stays before
			// the first row.
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper
	{

		DatabaseHelper(Context context)
		{
			// The name and version are read once, when the helper is built.
			super(context, dBName, null, dBVersion);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			createTable(db, Table.Popular);
			createTable(db, Table.Jazz);
			createTable(db, Table.Movie_TV);
			createTable(db, Table.Classical);
			createTable(db, Table.Holiday);
			createTable(db, Table.Blues);
			createTable(db, Table.Absolute);
			createTable(db, Table.Sport);
			createTable(db, Table.Pop);
			createTable(db, Table.Rock);
			createTable(db, Table.Arabic);
			createTable(db, Table.Church);
			createTable(db, Table.England);
			createTable(db, Table.Indian);
			createTable(db, Table.Latin);
			createTable(db, Table.Moslem);
			createTable(db, Table.Russian);
			createTable(db, Table.Hip);
			createTable(db, Table.Sayings);
			createTable(db, Table.Funny);
			createTable(db, Table.Others);
		}
		
		/**
		 * Plain CREATE TABLE, so it throws if the table already exists; it runs only from
		 * onCreate, which onUpgrade calls after its drops.
		 */
		public static void createTable(SQLiteDatabase db,Table table){
			String tablesql = "CREATE  TABLE " + table.name() + "(" 
					+ KEY_NUM+ " INTEGER PRIMARY KEY ," 
					+ KEY_NAME + " TEXT ,"
					+ KEY_SIZE + " TEXT ,"
					+ KEY_LEN+ " TEXT,"
					+ KEY_URL + " TEXT)";
			db.execSQL(tablesql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// Every category table is dropped, so onCreate can create them all anew.
			for (Table table : Table.values()) {
				db.execSQL("drop table if exists " + table.name());
			}
			onCreate(db);
		}

	}

}
