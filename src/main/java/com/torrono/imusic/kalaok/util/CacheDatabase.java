/*
 * Keeps a local SQLite cache of songs, singers and topic-song lists, plus a tracking table that
 * records when each of those tables was last refreshed. Opening builds a table-name to
 * column-definition map and hands it to a helper, and every other method returns false or null
 * while no helper is held, so callers must open before use. The update methods replace a whole
 * table inside one transaction and stamp its tracking row, which the readiness checks later read.
 * The read methods run LIKE queries and map each row into a MusicSpellBriefInfo. A shared
 * databaseOpen flag lets the per-row loops stop once the cache has been closed.
 */
package com.torrono.imusic.kalaok.util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.torrono.imusic.kalaok.model.MusicSpellBriefInfo;
import com.torrono.imusic.kalaok.model.TopicMediacode;

import java.util.ArrayList;
import java.util.HashMap;

public class CacheDatabase {
	
	public static final String DB_FILE = "cache.db";
	public static final int DB_VERSION = 6;
	
	/**
	 * Holds one row per cached table, giving its last refresh time in milliseconds since the
	 * epoch.
	 */
	static final String TRACK_TABLE = "tbl_track";
	static final String TRACK_COLUMNS = "table_name varchar, update_time int";
	static final String TRACK_COLUMN_NAMES = "table_name, update_time";

	static final String SONG_TABLE = "tbl_song";
	static final String SONG_COLUMNS = "media_code varchar, song_name varchar, song_spell varchar, player varchar, player_spell varchar";
	static final String SONG_COLUMN_NAMES = "media_code, song_name, song_spell, player, player_spell";

	static final String SINGER_TABLE = "tbl_singer";
	static final String SINGER_COLUMNS = "singer_id varchar, singer_name varchar, singer_spell varchar, type varchar";
	static final String SINGER_COLUMN_NAMES = "singer_id, singer_name, singer_spell, type";
	
	static final String TOPIC_SONG_TABLE = "tbl_topic_song";
	static final String TOPIC_SONG_COLUMNS = "topic_code varchar, media_code varchar, media_name varchar, singer_name varchar";
	static final String TOPIC_SONG_COLUMN_NAMES = "topic_code, media_code, media_name, singer_name";
	
	private DatabaseHelper dbHelper;
	
	/**
	 * Cleared by closeDatabase before the helper is released; the update and read loops check it
	 * after each row and stop when it is false.
	 */
	boolean databaseOpen = false;

	/**
	 * The cache is usable as soon as it is constructed, because the constructor opens it.
	 */
	public CacheDatabase(Context context)
	{
		openDatabase(context);
	}
	
	public void openDatabase(Context context)
	{
		// Releases any helper already held, so calling this again reopens the cache instead of
		// holding two helpers.
		closeDatabase();
		HashMap<String, String> hash=new HashMap<String, String>();
		hash.put(SONG_TABLE, SONG_COLUMNS);
		hash.put(SINGER_TABLE, SINGER_COLUMNS);
		hash.put(TRACK_TABLE, TRACK_COLUMNS);
		hash.put(TOPIC_SONG_TABLE, TOPIC_SONG_COLUMNS );
		
		dbHelper = new DatabaseHelper(context, DB_FILE, DB_VERSION, hash);
		// Asking for a readable database forces the file to be opened here rather than on the
		// first query; the path is only printed.
		String Path = dbHelper.getReadableDatabase().getPath();
		databaseOpen = true;
		System.out.println("path : " + Path);
	}
	
	public void closeDatabase()
	{
		databaseOpen = false;
		if(dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}
	
	/** Doubles single quotes so the value can be placed inside an SQL string literal. */
	private static String escapeQuotes(String value)
	{
		return (value == null) ? null : value.replace("'", "''");
	}
	
	/**
	 * Returns the stored refresh time for the table, or 0 when no helper is held, the query yields
	 * no cursor, or no tracking row exists.
	 */
	public long getDatabaseTime(String table_name)
	{
		long val = 0;
		if(dbHelper == null) return val;
		String sql = String.format("select update_time from %s where table_name = '%s'  ", TRACK_TABLE, escapeQuotes(table_name));
		Cursor cur = dbHelper.querySQL(sql);
		if (cur != null && cur.moveToFirst()) {
			val = cur.getLong(0);
		}
		if( cur != null ) cur.close();
		return val;
	}
	
	/**
	 * A table counts as ready only after an update has committed a positive timestamp for it.
	 */
	boolean isTableReady(String table_name)
	{
		return (dbHelper == null) ? false : (getDatabaseTime(table_name) > 0);
	}

	public boolean isSongReady()
	{
		return isTableReady(SONG_TABLE);
	}
	
	public boolean isSingerReady()
	{
		return isTableReady(SINGER_TABLE);
	}
	
	public boolean isTopicSongReady()
	{
		return isTableReady(TOPIC_SONG_TABLE);
	}
	
	/**
	 * Replaces the song table when is_singer is 0 and the singer table for any other value;
	 * returns true only when the transaction was marked successful.
	 */
	public boolean update_music(ArrayList<MusicSpellBriefInfo> lst, int is_singer)
	{
		if( dbHelper == null ) return false;
		
		boolean bres = false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db == null)
		{
			dbHelper.LOG("executeSQL fail. db is empty! ");
			return bres;
		}
		
		String table_name = (is_singer == 0) ? SONG_TABLE : SINGER_TABLE;
		// The existing rows are deleted inside the same transaction as the inserts, so a failed
		// run leaves the old rows in place.
		String s = String.format("delete from %s ", table_name);
		db.beginTransaction();
		try {
			db.execSQL(s);
			// A null list still commits an empty table with a fresh timestamp, so the table then
			// counts as ready.
			if( lst != null )
			{
				if( is_singer == 0 )
				{
					for (MusicSpellBriefInfo m : lst)
					{
						// Text fields are upper-cased and have their quotes doubled, while the
						// media code only has its quotes doubled and keeps its case.
						String song_name = (m.m_name != null) ? m.m_name.toUpperCase().replace("'", "''") : "";
						String song_spell = (m.m_spell != null) ? m.m_spell.toUpperCase().replace("'", "''") : "";
						String player = (m.m_memo != null) ? m.m_memo.toUpperCase().replace("'", "''"): "";
						String player_spell = (m.m_ex_spell != null) ? m.m_ex_spell.toUpperCase().replace("'", "''") : "";

						s = String.format("insert into %s(%s) values('%s', '%s', '%s', '%s', '%s')", SONG_TABLE, SONG_COLUMN_NAMES, escapeQuotes(m.m_id), song_name, song_spell, player, player_spell);
						db.execSQL(s);
						// abort without committing once the database has been closed
						if( !databaseOpen ) return bres;
					}
				}
				else
				{
					for (MusicSpellBriefInfo m : lst)
					{
						String s_name = (m.m_name != null) ? m.m_name.toUpperCase().replace("'", "''") : "";
						String s_spell = (m.m_spell != null) ? m.m_spell.toUpperCase().replace("'", "''") : "";
						String s_type = (m.m_memo != null) ? m.m_memo.toUpperCase().replace("'", "''") : "";
						s = String.format("insert into %s(%s) values('%s', '%s', '%s', '%s')", SINGER_TABLE, SINGER_COLUMN_NAMES, escapeQuotes(m.m_id), s_name, s_spell, s_type);
						db.execSQL(s);
						if( !databaseOpen ) return bres;
					}
				}
			}

			// Deleting before inserting keeps a single tracking row per table, so getDatabaseTime
			// reads the latest stamp.
			s = String.format("delete from %s where table_name='%s'  ", TRACK_TABLE, table_name);
			db.execSQL(s);
			s = String.format("insert into %s(%s) values('%s', %d)", TRACK_TABLE, TRACK_COLUMN_NAMES, table_name, System.currentTimeMillis());
			db.execSQL(s);

			db.setTransactionSuccessful();
			bres = true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// endTransaction also runs when the loop returns early; without
			// setTransactionSuccessful that ends the transaction without committing.
			if( db.isOpen() ) {
				db.endTransaction();
			}
		}
		return bres;
	}
	
	/**
	 * Builds a pattern with a wildcard before and after every character, so "ab" becomes "%a%b%"
	 * and matches any value that contains a then b in that order; a quote is doubled, so "o'k"
	 * becomes "%o%''%k%".
	 */
	public ArrayList<MusicSpellBriefInfo> read_music_song(String like_string)
	{
		if(dbHelper == null) return null;
		
		StringBuilder ss = new StringBuilder();
		ss.append('%');
		// A null or empty string leaves the pattern as "%", which matches every song.
		if( like_string != null && like_string.length() > 0 )
		{
			for( int i = 0; i < like_string.length(); i++ )
			{
				char c = like_string.charAt(i);
				ss.append(c);
				if( c == '\'' ) ss.append('\'');
				ss.append('%');
			}
		}
		
		ArrayList<MusicSpellBriefInfo> result = new ArrayList<MusicSpellBriefInfo>();		
		String s = null;
		// The same pattern is tried against the name, player and both spell columns, so a row is
		// returned when any one of them matches.
		s = String.format("select %s from %s where song_name like '%s'  or player  like '%s' or song_spell like '%s' or player_spell like '%s'", SONG_COLUMN_NAMES, SONG_TABLE, ss, ss, ss, ss);
		Cursor cur = dbHelper.querySQL(s);
		if (cur != null && cur.moveToFirst()) {
			
			// Rows are read until the cursor runs past the last one, or until the cache is closed
			// midway, which returns only the rows read so far.
			for(;!cur.isAfterLast();)
			{
				MusicSpellBriefInfo media = new MusicSpellBriefInfo();
				media.m_id = cur.getString(0);
				media.m_name = cur.getString(1);
				media.m_spell = cur.getString(2);
				media.m_memo = cur.getString(3);
				media.m_is_singer = 0;
				media.m_ex_spell = cur.getString(4);
				result.add(media);
				cur.moveToNext();
				// stop reading once the database has been closed
				if( !databaseOpen ) break;
			}
		}

		if( cur != null ) cur.close();
		
		return result;
	}
	
	
	/**
	 * The singer name is used as the whole LIKE pattern with no wildcards added, so it matches the
	 * full player value; any % or _ in it still act as wildcards.
	 */
	public ArrayList<MusicSpellBriefInfo> read_music_song_by_singer(String singer_name)
	{
		if(dbHelper == null) return null;
		
		ArrayList<MusicSpellBriefInfo> result = new ArrayList<MusicSpellBriefInfo>();		
		String s = null;
		s = String.format("select %s from %s where player  like '%s' ", SONG_COLUMN_NAMES, SONG_TABLE, escapeQuotes(singer_name));
		Cursor cur = dbHelper.querySQL(s);
		if (cur != null && cur.moveToFirst()) {
			
			for(;!cur.isAfterLast();)
			{
				MusicSpellBriefInfo media = new MusicSpellBriefInfo();
				media.m_id = cur.getString(0);
				media.m_name = cur.getString(1);
				media.m_spell = cur.getString(2);
				media.m_memo = cur.getString(3);
				media.m_is_singer = 0;
				media.m_ex_spell = cur.getString(4);
				result.add(media);
				cur.moveToNext();
				if( !databaseOpen ) break;
			}
		}

		if( cur != null ) cur.close();
		
		return result;
	}

	/**
	 * Lists singers of one type, ordered by their spell column.
	 */
	public ArrayList<MusicSpellBriefInfo> read_music_singer(String singer_type)
	{
	    if(dbHelper == null) return null;
	        
        // Null or "all" in any letter case becomes "%", which matches every type.
        if( singer_type == null || "all".equalsIgnoreCase(singer_type) ) singer_type = "%";
                
        ArrayList<MusicSpellBriefInfo> result = new ArrayList<MusicSpellBriefInfo>();       
        String s = null;
        s = String.format("select %s from %s where type like '%s' order by  singer_spell asc", SINGER_COLUMN_NAMES, SINGER_TABLE, escapeQuotes(singer_type));
        Cursor cur = dbHelper.querySQL(s);
        if (cur != null && cur.moveToFirst()) {
            
            for(;!cur.isAfterLast();)
            {
                MusicSpellBriefInfo media = new MusicSpellBriefInfo();
                media.m_id = cur.getString(0);
                media.m_name = cur.getString(1);
                media.m_spell = cur.getString(2);
                media.m_memo = cur.getString(3);
                media.m_is_singer = 1;
                // Singer rows have no separate second spell, so the spell is copied into
                // m_ex_spell.
                media.m_ex_spell = media.m_spell;
                result.add(media);
                cur.moveToNext();
                if( !databaseOpen ) break;
            }
        }

        if( cur != null ) cur.close();
        
        return result;
	}

	
	/**
	 * Replaces all topic-song rows and returns true only when the transaction was marked
	 * successful.
	 */
	public boolean update_topic_song(ArrayList<TopicMediacode> lst)
	{
		if( dbHelper == null ) return false;
		
		boolean bres = false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db == null)
		{
			dbHelper.LOG("executeSQL fail. db is empty! ");
			return bres;
		}
		

		String s = String.format("delete from %s ", TOPIC_SONG_TABLE);
		db.beginTransaction();
		try {
			db.execSQL(s);

			// The timestamp is written before the rows, but inside the same transaction, so it is
			// committed only together with them.
			s = String.format("delete from %s where table_name='%s'  ", TRACK_TABLE, TOPIC_SONG_TABLE);
			db.execSQL(s);
			s = String.format("insert into %s(%s) values('%s', %d)", TRACK_TABLE, TRACK_COLUMN_NAMES, TOPIC_SONG_TABLE, System.currentTimeMillis());
			db.execSQL(s);

			if( lst != null )
			{
				for (TopicMediacode m : lst)
				{
					s = String.format("insert into %s(%s) values('%s', '%s', '%s', '%s')", TOPIC_SONG_TABLE, TOPIC_SONG_COLUMN_NAMES, escapeQuotes(m.m_topic_code), escapeQuotes(m.m_media_code), escapeQuotes(m.m_media_name), escapeQuotes(m.m_singer_name));
					db.execSQL(s);
					if( !databaseOpen ) return bres;
				}
			}
			db.setTransactionSuccessful();
			bres = true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if( db.isOpen() ) {
				db.endTransaction();
			}

		}
		db.close();
		return bres;
	}
	
	
	/**
	 * A null topic code becomes "%", which returns the songs of every topic.
	 */
	public ArrayList<MusicSpellBriefInfo> read_topic_song(String topic_code)
	{
		if(dbHelper == null) return null;
		
		if( topic_code == null ) topic_code = "%";		
		ArrayList<MusicSpellBriefInfo> result = new ArrayList<MusicSpellBriefInfo>();		
		String s = null;
		s = String.format("select %s from %s where topic_code like '%s'", TOPIC_SONG_COLUMN_NAMES, TOPIC_SONG_TABLE, escapeQuotes(topic_code));
		Cursor cur = dbHelper.querySQL(s);
		if (cur != null && cur.moveToFirst()) {
			
			for(;!cur.isAfterLast();)
			{
				MusicSpellBriefInfo media = new MusicSpellBriefInfo();
				// Column 0 holds the topic code and is skipped; m_spell and m_ex_spell stay unset
				// for these rows.
				media.m_id = cur.getString(1);
				media.m_name = cur.getString(2);
				media.m_memo = cur.getString(3);
				media.m_is_singer = 0;
				result.add(media);
				cur.moveToNext();
				if( !databaseOpen ) break;
			}
		}

		if( cur != null ) cur.close();
		
		return result;
	}
}
