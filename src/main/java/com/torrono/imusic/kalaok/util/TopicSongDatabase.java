/*
 * Reads topic-to-song listings from its own SQLite file in the app cache directory, using the same
 * open, swap-in-download and table-check steps as the song catalogue. The constructor opens the
 * file. read_topic_song reopens first whenever a downloaded .dat file is waiting and checks that
 * tbl_topic_song exists. It then maps each row whose topic code matches into a
 * MusicSpellBriefInfo. It returns null when the database or table is unavailable and an empty list
 * when no row matches.
 */
package com.torrono.imusic.kalaok.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrono.imusic.kalaok.model.MusicSpellBriefInfo;

import java.io.File;
import java.util.ArrayList;

public class TopicSongDatabase {
	
	public static final String DB_FILE = "tbl_topic_song.db";
	public static final String DB_CACHE_FILE = "tbl_topic_song.dat";
	public static final int DB_VERSION = 1;
	
	Context mContext;
	
	final static String TABLE_NAME = "tbl_topic_song";
	final static String COLUMN_DEFINITIONS = "topic_code varchar, media_code varchar, media_name varchar, singer_name varchar";
	/**
	 * Cursor indexes in read_topic_song follow this order: 0 topic_code, 1 media_code, 2
	 * media_name, 3 singer_name.
	 */
	final static String COLUMNS = "topic_code, media_code, media_name, singer_name";
	SQLiteDatabase database;
		
	public TopicSongDatabase(Context context) {
		mContext = context;
		openDatabase(context);
	}
	
	/**
	 * Returns false for a closed database, a missing table, or any query exception, which is
	 * printed.
	 */
	public boolean tableIsExists() {
		boolean result = false;
		if(database == null || !database.isOpen()){
			return false;
		}else{
			try{
				String sql= "select count(*) as c from sqlite_master where type ='table' and name ='"+ TABLE_NAME +"' ";
				Cursor cursor=database.rawQuery(sql, null);
				if(cursor.moveToNext()){
				int count=cursor.getInt(0);
				if(count>0){
					result = true;
				}
				}
				cursor.close();
			} catch(Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	/**
	 * Counts rows and is true only for a non-empty table; the break turns the loop into one check.
	 */
	public boolean isReady() {
		if(tableIsExists()==false){
			return false;
		}
		String sql = String.format("select count(*) from %s ", TABLE_NAME);
		boolean result = false;
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null && cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				int iCount = cursor.getInt(0);
				if (iCount > 0)
					result = true;
				break;
			}
		}
		if(cursor!=null){
			cursor.close();
		}
		return result;
	}
	
	
	public static String getDbFilename(){
		return String.format("%s/%s", HomeConstant.getCacheDir(), DB_FILE);
	}
	
	public static String getCacheFilename(){
		return String.format("%s/%s", HomeConstant.getCacheDir(), DB_CACHE_FILE);
	}
	
	public static boolean isCacheExists(){
		File file = new File(getCacheFilename());
		return file.exists();
	}
	
	/**
	 * Builds the same two paths as getDbFilename and getCacheFilename. A waiting cache file is
	 * renamed onto the database path before opening, and a missing database file is created empty.
	 */
	public void openDatabase(Context mContext) {
		closeDatabase();
		
		String db_path = String.format("%s/%s", HomeConstant.getCacheDir(), DB_FILE);
		String db_cache = String.format("%s/%s", HomeConstant.getCacheDir(), DB_CACHE_FILE);
		
		// 如果存在缓存的新下载的数据库,则用它替换旧的数据库文件
		File file = new File(db_cache);
		if(file.exists()){
			File old_file = new File(db_path);
			old_file.deleteOnExit();
			file.renameTo(old_file);	
		}
		
		database = SQLiteDatabase.openOrCreateDatabase(db_path, null);
		
		String path = database.getPath();
		System.out.println("path : " + path);
	}
	
	public void closeDatabase() {
		if(database != null){
			database.close();
			database = null;
		}		
	}
	
	public ArrayList<MusicSpellBriefInfo> read_topic_song(String topic_code) {
		
		if(isCacheExists()){
			openDatabase(mContext);
		}
		
		if(database == null || !database.isOpen()){
			return null;
		}
		
		if(tableIsExists()==false){
			return null;
		}
		
		// The code is used as a LIKE pattern, so null becomes "%" and returns every row with a
		// non-null topic_code, while a % or _ inside a caller's code also act as wildcards.
		if(topic_code==null){
			topic_code = "%";
		}
		
		ArrayList<MusicSpellBriefInfo> result = new ArrayList<MusicSpellBriefInfo>();

		
		String sql = String.format("select %s from %s where topic_code like ?", COLUMNS, TABLE_NAME);
		Cursor cursor = database.rawQuery(sql, new String[] { topic_code });
		
		if(cursor != null && cursor.moveToFirst()) {
			System.out.println("topic song "+topic_code+" count:"+cursor.getCount() );
			while(!cursor.isAfterLast()){
				MusicSpellBriefInfo entry = new MusicSpellBriefInfo();
				// The topic_code at index 0 is not copied, and m_spell and m_ex_spell keep their
				// defaults.
				entry.m_id = cursor.getString(1);
				entry.m_name = cursor.getString(2);
				entry.m_memo = cursor.getString(3);
				entry.m_is_singer = 0;				
				result.add(entry);			
				cursor.moveToNext();
			}
		}
		if(cursor!=null){
			cursor.close();
		}
		
		return result;
	}
	
}
