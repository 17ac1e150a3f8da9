/*
 * Opens a song catalogue stored as an SQLite file in the app cache directory and answers song
 * searches against its tbl_song table. The constructor opens the file at once. Before each search,
 * a newly downloaded .dat file, if present, is swapped in by reopening, so searches see the newest
 * catalogue. tableIsExists guards every query. Searches return null when the database is closed or
 * the table is missing, and an empty list when nothing matches. Each matching row becomes a
 * MusicSpellBriefInfo using the same column-to-field mapping.
 */
package com.torrono.imusic.kalaok.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrono.imusic.kalaok.model.MusicSpellBriefInfo;

import java.io.File;
import java.util.ArrayList;

public class SongDatabase {
	
	public static final String DB_FILE = "tbl_song.db";
	public static final String DB_CACHE_FILE = "tbl_song.dat";
	public static final int DB_VERSION = 1;
	
	/**
	 * Kept so the search methods can call openDatabase again; openDatabase itself does not read
	 * its argument.
	 */
	Context mContext;
	
	final static String TABLE_NAME = "tbl_song";
	/**
	 * The order here fixes the cursor indexes 0 to 4 read in both search methods; reordering it
	 * changes which field receives which value.
	 */
	final static String COLUMNS = "media_code, song_name, song_spell, player, player_spell";
	
	/**
	 * Null after closeDatabase and replaced on every openDatabase.
	 */
	SQLiteDatabase database;	
	
	public SongDatabase(Context c) {
		mContext = c;
		
		openDatabase(c);
	}
	
	/**
	 * Looks up tbl_song in sqlite_master; any exception is printed and treated as a missing table,
	 * so callers only ever see false.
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
	 * True only when the table exists and holds at least one row; the break makes the loop a
	 * single check.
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
		if (cursor != null) {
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
	 * Any open handle is closed first so the file can be replaced. If the .dat cache exists it is
	 * renamed onto the .db path. openOrCreateDatabase then opens that path, creating an empty
	 * database when neither file exists.
	 */
	public void openDatabase(Context mContext) {
		closeDatabase();
		String db_path = getDbFilename();
		String db_cache = getCacheFilename();
		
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
		if(database != null)
		{
			database.close();
			database = null;
		}		
	}
	
	/**
	 * 根据关键词搜索歌库中的歌曲(同时支持歌曲名关键词和歌手姓名的搜索)
	 */
	public ArrayList<MusicSpellBriefInfo> read_music_song(String condString) {
		
		// A pending cache file means a newer download, so the database is reopened to swap it in
		// before this query.
		if(isCacheExists()){
			openDatabase(mContext);
		}
		
		if(database == null || !database.isOpen()){
			return null;
		}
		
		if(tableIsExists()==false){
			return null;
		}
		
		// Builds a subsequence pattern: "abc" becomes "%a%b%c%", matching any value that contains
		// a, b and c in that order with anything between; null or empty input leaves "%", which
		// matches every non-null value.
		String likeParam = "%"; //此处相当于API中的like语句中的参数
		
		if(condString != null && condString.length() > 0) {
			int len = condString.length();
			for(int i = 0; i < len; i++) {
				likeParam += condString.charAt(i);
				likeParam += '%';
			}
		}

		ArrayList<MusicSpellBriefInfo> result = new ArrayList<MusicSpellBriefInfo>();
		
		// The same pattern is bound to all four placeholders, so a row matches on song name,
		// singer, or either spelling.
		String sql = String.format("select %s from %s where song_name like ?  or player  like ? or song_spell like ? or player_spell like ?", COLUMNS, TABLE_NAME);
		Cursor cursor = database.rawQuery(sql, new String[] { likeParam, likeParam, likeParam, likeParam });
		
		System.out.println("tbl_singer row is " + cursor.getCount());
		
		if(cursor != null && cursor.moveToFirst()) {
			while(!cursor.isAfterLast()){
				MusicSpellBriefInfo entry = new MusicSpellBriefInfo();
				// Indexes follow COLUMNS, so the singer (player) lands in m_memo and the singer
				// spelling in m_ex_spell.
				entry.m_id = cursor.getString(0);
				entry.m_name = cursor.getString(1);
				entry.m_spell = cursor.getString(2);
				entry.m_memo = cursor.getString(3);
				entry.m_is_singer = 0;				
				entry.m_ex_spell = cursor.getString(4);
				result.add(entry);
				
				cursor.moveToNext();
			}
		}
		if(cursor!=null){
			cursor.close();
		}
		
		return result;
	}

	/**
	 * 根据歌手姓名搜索
	 */
	public ArrayList<MusicSpellBriefInfo> read_music_song_by_singer(String singerName) {
		
		if(isCacheExists()){
			openDatabase(mContext);
		}
		
		if(database == null || !database.isOpen()){
			return null;
		}
		
		if(tableIsExists()==false){
			return null;
		}
		
		ArrayList<MusicSpellBriefInfo> result = new ArrayList<MusicSpellBriefInfo>();

		String sql = String.format("select %s from %s where player = ? ", COLUMNS, TABLE_NAME);
		// Exact match on player; String.valueOf turns a null name into the text "null", so a null
		// argument searches for that literal instead of throwing.
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(singerName) });
		
		if(cursor != null && cursor.moveToFirst()) {
			System.out.println("tbl_singer row is " + cursor.getCount());
			while(!cursor.isAfterLast()){
				MusicSpellBriefInfo entry = new MusicSpellBriefInfo();
				entry.m_id = cursor.getString(0);
				entry.m_name = cursor.getString(1);
				entry.m_spell = cursor.getString(2);
				entry.m_memo = cursor.getString(3);
				entry.m_is_singer = 0;				
				entry.m_ex_spell = cursor.getString(4);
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
