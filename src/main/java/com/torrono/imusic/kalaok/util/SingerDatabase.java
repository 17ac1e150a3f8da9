/*
 * Opens a SQLite file of singers in the directory from HomeConstant.getCacheDir() and reads rows
 * of t_singer into MusicSpellBriefInfo lists. The list can be filtered by type and is sorted by
 * singer_spell. The constructor opens the database at once. read_music_singer returns null while
 * the database is closed or the table is absent.
 */
package com.torrono.imusic.kalaok.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrono.imusic.kalaok.model.MusicSpellBriefInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class SingerDatabase {
	public static final String DB_FILE = "tbl_singer.db";// 本地缓存
	public static final String DB_CACHE_FILE = "tbl_singer.dat";

	public static final int DB_VERSION = 1;

	static final String TABLE_NAME = "t_singer";
	static final String TABLE_COLUMN_DEFINITIONS = "singer_id varchar, singer_name varchar, singer_spell varchar, type varchar";
	/**
	 * The column order fixes the getString indexes 0 to 3 used in read_music_singer.
	 */
	static final String TABLE_COLUMN_NAMES = "singer_id, singer_name, singer_spell, type";

	SQLiteDatabase database;
	/**
	 * Besides marking the database open, it is the loop condition in read_music_singer.
	 */
	boolean opened = false;

	public SingerDatabase(Context context) {
		openDatabase(context);
	}

	public boolean tableIsExists() {
		boolean result = false;
		if (database == null || !database.isOpen()) {
			return result;
		}
		try {
			// Counts sqlite_master entries for the table; any exception leaves the result false.
			String sql = "select count(*) as c from sqlite_master where type ='table' and name ='"
					+ TABLE_NAME + "' ";
			Cursor cursor = database.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Closes any previous handle first. openOrCreateDatabase creates an empty file when none
	 * exists, so the table may still be missing afterwards.
	 */
	public void openDatabase(Context context) {
		closeDatabase();
		HashMap<String, String> tablecolumns = new HashMap<String, String>();
		tablecolumns.put(TABLE_NAME, TABLE_COLUMN_DEFINITIONS);

		String db_path = String.format("%s/%s", HomeConstant.getCacheDir(),
				DB_FILE);
		String db_cache = String.format("%s/%s", HomeConstant.getCacheDir(),
				DB_CACHE_FILE);

        File file = new File(db_cache);
        if(file.exists()){//a cache file, if present, replaces the database file
            File old_file = new File(db_path);
            old_file.deleteOnExit();
            // The .dat file is renamed onto the .db path before opening.
            file.renameTo(old_file);
        }

		database = SQLiteDatabase.openOrCreateDatabase(db_path, null);
		String path = database.getPath();
		opened = true;
		System.out.println("path : " + path);
	}

	public void closeDatabase() {
		opened = false;
		if (database != null) {
			database.close();
			database = null;
		}
	}

	public ArrayList<MusicSpellBriefInfo> read_music_singer(String aType) {
		ArrayList<MusicSpellBriefInfo> result = null;
		if (database == null || !database.isOpen()) {
			return result;
		}
		if (!tableIsExists()) {
			return null;
		}

		// Null or "all" becomes "%", which matches every type. Other values are bound as LIKE
		// patterns, so % and _ inside them act as wildcards.
		String sqlPattern = aType == null || "all".equalsIgnoreCase(aType) ? "%"
				: aType;

		String sql = null;
		result = new ArrayList<MusicSpellBriefInfo>();

		sql = String
				.format("select %s from %s where type like ? order by  singer_spell asc",
						TABLE_COLUMN_NAMES, TABLE_NAME);

		Cursor cursor = database.rawQuery(sql, new String[] { sqlPattern });
		System.out.println("cursor count:" + cursor.getCount());
		if (cursor != null && cursor.moveToFirst()) {
			do {
				// The loop ends after the last row, or earlier if closeDatabase cleared opened.
				if (cursor.isAfterLast()) {
					break;
				}
				MusicSpellBriefInfo brief = new MusicSpellBriefInfo();
				brief.m_id = cursor.getString(0);
				brief.m_name = cursor.getString(1);
				brief.m_spell = cursor.getString(2);
				// The type column goes into m_memo, and m_ex_spell copies the spell.
				brief.m_memo = cursor.getString(3);
				brief.m_is_singer = 1;
				brief.m_ex_spell = brief.m_spell;
				result.add(brief);
				cursor.moveToNext();
			} while (opened);
		}

		if (cursor != null) {
			cursor.close();
		}
		return result;
	}
}
