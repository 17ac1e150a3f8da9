/*
 * Keeps song download records in one SQLite table through DatabaseHelper. openDatabase must run
 * first; while no helper is open, every method returns with no effect, or returns null. Reads map
 * the fixed column list into LocalSongInfo objects by position. Writes build SQL text with values
 * formatted in, and each text value goes through escapeSql.
 */
package com.torrono.imusic.kalaok.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrono.imusic.kalaok.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class RemoteDownloadDatabase {
	public static final String DB_FILE = "remote_download.db";
	protected static final String TABLE_NAME = "tbl_download_list";
	/**
	 * DatabaseHelper gets this definition for the table; COLUMN_NAMES must list the same columns
	 * in the order the read code indexes them.
	 */
	protected static final String TABLE_COLUMNS_DEF = "media_code varchar, song_name varchar, singer_name varchar, single_filename varchar, ksc_filename varchar, single_remote_url varchar, ksc_remote_url varchar, down_size int, total_size int, status int";
	protected static final String COLUMN_NAMES = "media_code, song_name, singer_name, single_filename, ksc_filename, single_remote_url, ksc_remote_url, down_size, total_size, status";
	public static final int DB_VERSION = 3;
	
	private DatabaseHelper dbHelper;
	
	public RemoteDownloadDatabase() {
		super();
	}
	
	public RemoteDownloadDatabase(Context context) {
		super();
		openDatabase(context);
	}

	public void openDatabase(Context context)
	{
		// Reopening closes any earlier helper first.
		closeDatabase();
		HashMap<String , String> hashTableField = new HashMap<String , String>();
		hashTableField.put(TABLE_NAME, TABLE_COLUMNS_DEF);
		dbHelper = new DatabaseHelper(context, DB_FILE, DB_VERSION, hashTableField);
	}
	
	public void closeDatabase(){
		if(dbHelper != null){
			dbHelper.close();
			dbHelper = null;
		}
	}
	
	// doubles single quotes so a value can sit inside a '...' SQL literal
	private static String escapeSql(String value){
		// O'Brien becomes O''Brien. A null stays null, and String.format then writes it as the
		// text null inside the quotes.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 读取全部下载记录
	 * @return		下载记录列表，数据库未打开时返回null
	 */
	public ArrayList<LocalSongInfo> getDownloadList(){
		if(dbHelper == null) return null;
		
		ArrayList<LocalSongInfo> lst_song = new ArrayList<LocalSongInfo>();
		String sql = String.format("select %s from %s", COLUMN_NAMES, TABLE_NAME);
		Cursor cursor = dbHelper.querySQL(sql);
		// An empty table fails moveToFirst and yields an empty list, not null.
		if (cursor != null && cursor.moveToFirst()) {
			LocalSongInfo node = null;
			while (!cursor.isAfterLast()) {
				node = new LocalSongInfo();
				// i follows COLUMN_NAMES: 0 is media_code and 9 is status.
				int i = 0;
				node.m_media_code = cursor.getString(i++);
				node.m_song_name = cursor.getString(i++);
				node.m_singer_name = cursor.getString(i++);
				node.m_single_filename = cursor.getString(i++);
				node.m_ksc_filename = cursor.getString(i++);
				node.m_single_remote_url = cursor.getString(i++);
				node.m_ksc_remote_url = cursor.getString(i++);
				node.m_down_size = cursor.getInt(i++);
				node.m_total_size = cursor.getInt(i++);
				node.m_status = cursor.getInt(i++);
					
				lst_song.add(node);
				cursor.moveToNext();
			}
		}
		if (cursor != null) cursor.close();
		
		return lst_song;
	}
	
	public void updateDownloadStatus(String media_code, int down_size, int total_size, int status){
		// Every row with this media code gets the new values.
		if(dbHelper == null) return;
		String sql = String.format("update %s set status = %d, down_size=%d, total_size=%d where media_code='%s'", 
				TABLE_NAME, status, down_size, total_size, escapeSql(media_code));
		dbHelper.executeSQL(sql);
	}
	
	public void updateDownloadStatus(ArrayList<LocalSongInfo> lst_song){
		if(dbHelper == null || lst_song == null || lst_song.size() == 0) return;
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();	
		try {
			// All updates share one transaction. An exception skips setTransactionSuccessful, so
			// endTransaction rolls back every update in the batch.
			db.beginTransaction();
			for (LocalSongInfo song : lst_song) {
				String sql = String.format("update %s set status = %d, down_size=%d, total_size=%d where media_code='%s'", 
						TABLE_NAME, song.m_status, song.m_down_size, song.m_total_size, escapeSql(song.m_media_code));
				db.execSQL(sql);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
	}
	
	public void deleteDownload(String media_code){
		if(dbHelper == null) return;
		String sql = String.format("delete from %s where media_code='%s'", TABLE_NAME, escapeSql(media_code));
		dbHelper.executeSQL(sql);
	}
	
	public void insertDownload(LocalSongInfo song){
		if(dbHelper == null) return;
		
		// Numbers go in with %d and text in quotes; nothing checks for an existing row with the
		// same media code.
		String sql = String.format("insert into %s(%s) values('%s', '%s', '%s', '%s',  '%s',  '%s', '%s', %d, %d, %d)", 
				TABLE_NAME, COLUMN_NAMES, escapeSql(song.m_media_code), escapeSql(song.m_song_name), escapeSql(song.m_singer_name), 
				escapeSql(song.m_single_filename), escapeSql(song.m_ksc_filename), escapeSql(song.m_single_remote_url), 
				escapeSql(song.m_ksc_remote_url), song.m_down_size, song.m_total_size, song.m_status);
		dbHelper.executeSQL(sql);
	}
	
	public LocalSongInfo queryLocalSongInfo(String mediaCode) {
		if(dbHelper == null) return null;
		LocalSongInfo song = null;
		
		String sql = String.format("select %s from %s where media_code = '%s'", COLUMN_NAMES, TABLE_NAME, escapeSql(mediaCode));
		Cursor cursor = dbHelper.querySQL(sql);
		// Only the first matching row is read; null is returned when there is none.
		if (cursor != null && cursor.moveToFirst()) {
			song = new LocalSongInfo();
			int i = 0;
			song.m_media_code = cursor.getString(i++);
			song.m_song_name = cursor.getString(i++);
			song.m_singer_name = cursor.getString(i++);
			song.m_single_filename = cursor.getString(i++);
			song.m_ksc_filename = cursor.getString(i++);
			song.m_single_remote_url = cursor.getString(i++);
			song.m_ksc_remote_url = cursor.getString(i++);
			song.m_down_size = cursor.getInt(i++);
			song.m_total_size = cursor.getInt(i++);
			song.m_status = cursor.getInt(i++);
		}
		if (cursor != null) cursor.close();
		return song;
	}
}
