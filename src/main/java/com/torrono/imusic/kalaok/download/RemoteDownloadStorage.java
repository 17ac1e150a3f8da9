/*
 * Persists the byte-range segments of downloads in the SQLite table tbl_down_file: one row per
 * segment id, with its remote and local URLs, its range and a done value, each read back as a
 * RemoteDownloadStorageUnit. The constructor opens a DatabaseHelper, and every method returns
 * early or returns null once closeDatabase has dropped it. SQL is built with String.format, with
 * text values passed through escapeSql. Batch writes run inside a single transaction.
 */
package com.torrono.imusic.kalaok.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrono.imusic.kalaok.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RemoteDownloadStorage {
	public final static String DB_FILE = "down_file.db";
	public final static int DB_VERSION = 1;
	protected final static String TABLE_NAME = "tbl_down_file";
	protected final static String TABLE_SCHEMA = "id int, remote_url varchar, local_url varchar, range_from int, range_to int, done int";
	/**
	 * The column order here must match both the cursor reads in getDownloadList and the value
	 * order in insertDownload.
	 */
	protected final static String TABLE_COLUMNS = "id, remote_url, local_url, range_from, range_to, done";

	private DatabaseHelper databaseHelper;
	
	public RemoteDownloadStorage(Context context) {
		openDatabase(context);
	}

	// 转义单引号，避免拼接的 SQL 语句出错
	private static String escapeSql(String value) {
		// Doubles each quote, so "it's" becomes "it''s". A null input stays null, and
		// String.format then writes the text "null" inside the quotes.
		return value == null ? null : value.replace("'", "''");
	}

	public void openDatabase(Context context) {
		// Closes any helper that is already open, so reopening does not leave the old one open.
		closeDatabase();

		HashMap<String, String> hashTableField = new HashMap<String, String>();
		hashTableField.put(TABLE_NAME, TABLE_SCHEMA);

		databaseHelper = new DatabaseHelper(context, DB_FILE, DB_VERSION,
				hashTableField);
	}

	public void closeDatabase() {
		if (databaseHelper != null) {
			databaseHelper.close();
			databaseHelper = null;
		}
	}
	
	/**
	 * Returns null when the database is closed and an empty list when no rows match the URL pair.
	 */
	public ArrayList<RemoteDownloadStorageUnit> getDownloadList(String remote_url, String local_url) {
		if (databaseHelper == null) {
			return null;
		}

		ArrayList<RemoteDownloadStorageUnit> result = new ArrayList<RemoteDownloadStorageUnit>();
		String sql = String
				.format("select %s from %s where remote_url = '%s' and local_url='%s' ",
						TABLE_COLUMNS, TABLE_NAME, escapeSql(remote_url),
						escapeSql(local_url));
		
		Cursor cursor = databaseHelper.querySQL(sql);
		if (cursor == null) {
			return result;
		}

		try {
			if (!cursor.moveToFirst()) {
				return result;
			}

			while (!cursor.isAfterLast()) {
				// idx walks the columns in TABLE_COLUMNS order: id, remote_url, local_url,
				// range_from, range_to, done.
				int idx = 0;
				RemoteDownloadStorageUnit info = new RemoteDownloadStorageUnit();
				info.m_id = cursor.getLong(idx++);
				info.m_remote_url = cursor.getString(idx++);
				info.m_local_url = cursor.getString(idx++);
				info.m_range_from = cursor.getLong(idx++);
				info.m_range_to = cursor.getLong(idx++);
				info.m_done = cursor.getLong(idx++);
				result.add(info);
				cursor.moveToNext();
			}
		} finally {
			cursor.close();
		}

		return result;
	}
	
	public void updateDownloadStatus(long id, long done) {
		if (databaseHelper == null) {
			return;
		}

		String sql = String.format("update %s set done = %d where id=%d",
				TABLE_NAME, done, id);
		databaseHelper.executeSQL(sql);
	}

	/**
	 * All ids are updated in one transaction. Any exception skips setTransactionSuccessful, so
	 * endTransaction rolls back every update in the batch.
	 */
	public void updateDownloadStatus(Map<Long, Long> lst_done) {
		if (databaseHelper == null || lst_done == null
				|| lst_done.size() == 0) {
			return;
		}

		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			// 开始数据库事务
			db.beginTransaction();
			for (Long id : lst_done.keySet()) {
				long done = lst_done.get(id);
				String sql = String.format(
						"update %s set done = %d where id=%d",
						TABLE_NAME, done, id);
				db.execSQL(sql);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Deletes every segment for the remote URL, whatever its local path.
	 */
	public void deleteDownload(String remote_url) {
		if (databaseHelper == null) {
			return;
		}

		String sql = String.format("delete from %s where remote_url='%s'",
				TABLE_NAME, escapeSql(remote_url));
		databaseHelper.executeSQL(sql);
	}
	
	/**
	 * Replaces all rows for the remote/local pair with lst inside one transaction. If an insert
	 * fails, the exception is swallowed and the delete is rolled back too, leaving the old rows in
	 * place.
	 */
	public void insertDownload(String remote_url, String local_url, ArrayList<RemoteDownloadStorageUnit> lst) {
		if (databaseHelper == null || lst == null) {
			return;
		}
		
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			// 开始数据库事务
			db.beginTransaction();

			String sql = String
					.format("delete from %s where remote_url='%s' and local_url='%s'",
							TABLE_NAME, escapeSql(remote_url),
							escapeSql(local_url));
			db.execSQL(sql);

			for (RemoteDownloadStorageUnit info : lst) {
				sql = String
						.format("insert into %s(%s) values(%d, '%s', '%s', %d, %d, %d)",
								TABLE_NAME, TABLE_COLUMNS, info.m_id,
								escapeSql(info.m_remote_url),
								escapeSql(info.m_local_url),
								info.m_range_from, info.m_range_to,
								info.m_done);
				db.execSQL(sql);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			db.endTransaction();
		}
	}
}
