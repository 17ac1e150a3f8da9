/*
 * Opens an SQLite database whose schema comes from a map of table name to column-definition text,
 * and runs raw SQL against it. Android calls onCreate or onUpgrade lazily, on the first database
 * open, so the map must already be complete by then.
 */
package com.torrono.imusic.kalaok.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

/*
 * Maps table names to their column definitions; on upgrade every listed
 * table is dropped and created again.
 */

public class DatabaseHelper extends SQLiteOpenHelper {

	HashMap<String, String> tableFields = new HashMap<String, String>();
	Context context;

	public DatabaseHelper(Context context, String dbname, int dbver, HashMap<String, String> hashTable) {
		super(context, dbname, null, dbver);
		tableFields = hashTable;
		this.context = context;
	}

	public void LOG(String text) {
	}

	public void executeSQL(String sql) {
		SQLiteDatabase db = getWritableDatabase();
		if (db == null){
			LOG("executeSQL fail. SQL: " + sql);
		}
		else{
			LOG("executeSQL success.");
			db.execSQL(sql);
		}
	}

	/**
	 * The caller owns the returned cursor and must close it; getCount for the log runs the query
	 * in full at once.
	 */
	public Cursor querySQL(String sql) {
		Cursor result = null;
		SQLiteDatabase db = getReadableDatabase();
		if (db == null){
			LOG("querySQL fail. SQL: " + sql);
		}
		else{				
			result = db.rawQuery(sql, null);
			LOG("querySQL success. row count " + result.getCount() + " , column count " + result.getColumnCount());
		}
		return result;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Set<String> setName = tableFields.keySet();
		for (String tableName : setName) {
			String fieldName = tableFields.get(tableName);
			if (fieldName == null || fieldName.length() == 0)
				continue;

			// Value inserted as written: key song with "id integer primary key, name text" gives
			// create table if not exists song(id integer primary key, name text).
			String sql = String.format("create table if not exists %s(%s) ", tableName, fieldName);
			LOG("onCreate. " + sql);
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops every mapped table, so a version bump loses all rows; onCreate rebuilds only
		// non-empty definitions.
		Set<String> setName = tableFields.keySet();
		for (String tableName : setName) {
			String sql = String.format("drop table if exists %s ", tableName);
			LOG("onUpgrade. " + sql);
			db.execSQL(sql);
		}
		onCreate(db);
	}
}
