/*
 * Serves every content URI from a single table in an in-memory SQLite database, made when the
 * provider starts; the URI only matters for insert, where the new row id is appended to it.
 */
package com.music.classical;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The phone's media-store or contacts provider for a test: one in-memory table holding the
 * columns that the app reads and writes.
 */
public class TableProvider extends ContentProvider {
	SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// A null path keeps the database in memory, so each provider instance starts empty and
		// nothing outlives it.
		db = SQLiteDatabase.create(null);
		db.execSQL("create table rows (_id integer primary key, _data text, title text, mime_type text,"
				+ " is_ringtone integer, is_notification integer, is_alarm integer, is_music integer,"
				+ " display_name text, custom_ringtone text)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		return db.query("rows", projection, selection, args, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// db.insert returns -1 when the row is rejected, and that -1 is then appended to the URI
		// as the id.
		return ContentUris.withAppendedId(uri, db.insert("rows", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update("rows", values, selection, args);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete("rows", selection, args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
