/*
 * Stores per-thread download progress in an SQLite table, one row per download path and thread id
 * with the byte count that thread has written. getData reads a path's rows into a map of thread id
 * to bytes. save replaces all of a path's rows with a new map inside one transaction, and delete
 * drops them. The constructor passes DatabaseHelper a map of table name to column list, which is
 * how the table is defined.
 */
package com.torrono.imusic.kalaok.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrono.imusic.kalaok.util.DatabaseHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-thread progress of a FileDownloader download: one row per (url, thread id) with the bytes
 * that thread has written.
 */
public class FileService {
	public final static String DB_FILE = "file_download.db";
	public final static int DB_VERSION = 1;
	protected final static String TABLE_NAME = "tbl_file_download";
	/**
	 * The schema has no key or unique constraint, so duplicate (down_path, thread_id) rows are
	 * possible, and save deletes before it inserts to keep one row per thread.
	 */
	protected final static String TABLE_SCHEMA = "down_path varchar, thread_id int, down_length int";

	private DatabaseHelper databaseHelper;

	public FileService(Context context) {
		HashMap<String, String> hashTableField = new HashMap<String, String>();
		hashTableField.put(TABLE_NAME, TABLE_SCHEMA);
		databaseHelper = new DatabaseHelper(context, DB_FILE, DB_VERSION, hashTableField);
	}

	/** thread id -> bytes done, empty when the url has no record. */
	public Map<Integer, Integer> getData(String path) {
		Map<Integer, Integer> data = new HashMap<Integer, Integer>();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select thread_id, down_length from " + TABLE_NAME + " where down_path=?",
				new String[] { path });
		try {
			while (cursor.moveToNext()) {
				// If a thread id appears twice, the row read last overwrites the earlier one in
				// the map.
				data.put(cursor.getInt(0), cursor.getInt(1));
			}
		} finally {
			cursor.close();
		}
		return data;
	}

	/** Replaces the url's record with the given progress. */
	public void save(String path, Map<Integer, Integer> map) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Old rows are removed first, so a smaller map leaves nothing stale; for example,
			// saving threads 1 and 2 after threads 1 to 4 leaves no rows for threads 3 and 4.
			delete(path);
			for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
				db.execSQL("insert into " + TABLE_NAME + "(down_path, thread_id, down_length) values(?,?,?)",
						new Object[] { path, entry.getKey(), entry.getValue() });
			}
			// Without this call, endTransaction rolls back the work done in the transaction, so an
			// insert that throws does not commit a partial set of rows.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void delete(String path) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		db.execSQL("delete from " + TABLE_NAME + " where down_path=?", new Object[] { path });
	}
}
