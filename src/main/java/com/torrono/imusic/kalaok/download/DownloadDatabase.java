/*
 * Keeps a local SQLite record of karaoke song downloads in two tables: one row per song with its
 * names, local file paths and a status flag, and one row per remote file with its downloaded and
 * total byte counts. Both tables are joined in memory by media_code. openDatabase must run before
 * any query, because every other method returns null or does nothing while dbHelper is null.
 * insertDownload writes the song row and its file rows. updateFileProgress and
 * updateDownloadStatus change them in place. deleteDownload removes the song's local files and
 * both sets of rows. Values are spliced into SQL strings after escapeSql doubles their single
 * quotes.
 */
package com.torrono.imusic.kalaok.download;

import android.content.Context;
import android.database.Cursor;

import com.torrono.imusic.kalaok.util.CommonTools;
import com.torrono.imusic.kalaok.util.DatabaseHelper;
import com.torrono.imusic.kalaok.util.HomeConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DownloadDatabase {

    /**
     * Null until openDatabase runs and again after closeDatabase, which every public method checks
     * before touching the database.
     */
    private DatabaseHelper dbHelper;
    public static final String DB_FILE = "download.db";
    public static final int DB_VERSION = 3;
    
    /**
     * Status values for the song row; insertDownload always starts a song at FINISH_FLAG_WAITING.
     */
    public static final int FINISH_FLAG_WAITING = 0x00;
    public static final int FINISH_FLAG_1 = 0x01;
    public static final int FINISH_FLAG_2 = 0x02;
    public static final int FINISH_FLAG_3 = 0x04;
    /**
     * Equals FINISH_FLAG_1 | FINISH_FLAG_2 | FINISH_FLAG_3 (0x01 | 0x02 | 0x04 = 0x07), so the
     * three lower bits can be set one at a time.
     */
    public static final int FINISH_FLAG_DONE = 0x07;
    /**
     * The error and cancel bits sit above the three progress bits, so they can be combined with
     * them without collision.
     */
    public static final int FINISH_FLAG_ERR = 0x40;
    public static final int FINISH_FLAG_CANCEL = 0x80;

    
    
    protected static final String TABLE_DOWNLOAD_LIST = "tbl_download_list";
    protected static final String TABLE_DOWNLOAD_FILE = "tbl_download_file";

    /**
     * Column order here and in LIST_COLUMN_NAMES must match the cursor index reads in
     * getDownloadList and getDownloadNode and the value order in insertDownload.
     */
    protected static final String LIST_TABLE_COLUMNS = "media_code varchar, song_name varchar, singer_name varchar,  stereo_filename," +
                                                       "single_filename varchar, ksc_filename varchar, status int";
    protected static final String LIST_COLUMN_NAMES = "media_code, song_name, singer_name,  stereo_filename," +
                                                       "single_filename, ksc_filename, status";
    
    /**
     * Holds one row per remote URL of a song, so one media_code can own several rows; the read
     * order of the four columns must match FILE_COLUMN_NAMES.
     */
    protected static final String FILE_TABLE_COLUMNS = "media_code varchar, file_url varchar, down_size int, total_size int";
    protected static final String FILE_COLUMN_NAMES = "media_code, file_url, down_size, total_size";
    
    
    public DownloadDatabase() {}
    
    /**
     * Opens the database right away; the no-argument constructor leaves it closed until
     * openDatabase is called.
     */
    public DownloadDatabase(Context context) {
        openDatabase(context);
    }
    
    public void openDatabase(Context context) {
        // Closing first lets openDatabase be called again without leaking the earlier helper.
        closeDatabase();
        
        // Maps each table name to its column definition string and passes the map to
        // DatabaseHelper together with the file name and schema version.
        HashMap<String, String> hashTableField = new HashMap<String, String>();
        hashTableField.put(TABLE_DOWNLOAD_LIST, LIST_TABLE_COLUMNS);
        hashTableField.put(TABLE_DOWNLOAD_FILE, FILE_TABLE_COLUMNS);

        dbHelper = new DatabaseHelper(context, DB_FILE, DB_VERSION, hashTableField);
    }
    
    public void closeDatabase() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    // Escapes single quotes so a value can be embedded in a quoted SQL literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * Reads every file row first, then every song row, and attaches to each song the list of file
     * rows that share its media_code; the result map is keyed by media_code.
     */
    public HashMap<String, LocalSongInfo> getDownloadList() {
        if (dbHelper == null) {
            return null;
        }

        HashMap<String, ArrayList<DownloadFileInfo>> hmap_file_down = getDownloadFiles();
        HashMap<String, LocalSongInfo> array_item = new HashMap<String, LocalSongInfo>();

        String sql = String.format("select %s from %s", LIST_COLUMN_NAMES, TABLE_DOWNLOAD_LIST);
        Cursor cursor = dbHelper.querySQL(sql);
        if (cursor != null && cursor.moveToFirst()) {
            while(!cursor.isAfterLast()) {
                LocalSongInfo item = new LocalSongInfo();
                int idx = 0;
                
                item.m_media_code      = cursor.getString(idx++);
                item.m_song_name       = cursor.getString(idx++);
                item.m_singer_name     = cursor.getString(idx++);
                item.m_stereo_filename = cursor.getString(idx++);
                item.m_single_filename = cursor.getString(idx++);
                item.m_ksc_filename    = cursor.getString(idx++);
                item.m_status          = cursor.getInt(idx++);
                // Stays null for a song that has no file rows, unlike getDownloadNode, which
                // attaches an empty list in that case.
                item.m_array_file_info = hmap_file_down.get(item.m_media_code);
                
                cursor.moveToNext();
                // A second song row with the same media_code replaces the first in the map.
                array_item.put(item.m_media_code, item);
            }
        }
        
        return array_item;
    }
    
    /**
     * Returns only the first matching song row, with its file rows loaded by a separate query, or
     * null when no row matches.
     */
    public LocalSongInfo getDownloadNode(String media_code) {
        if (dbHelper == null) {
            return null;
        }
        
        LocalSongInfo item = null;
        String sql = String.format("select %s from %s where media_code = '%s'", LIST_COLUMN_NAMES, TABLE_DOWNLOAD_LIST, escapeSql(media_code));
        Cursor cursor = dbHelper.querySQL(sql);
        if (cursor != null && cursor.moveToFirst() && !cursor.isAfterLast()) {
            item = new LocalSongInfo();
            int idx = 0;

            item.m_media_code      = cursor.getString(idx++);
            item.m_song_name       = cursor.getString(idx++);
            item.m_singer_name     = cursor.getString(idx++);
            item.m_stereo_filename = cursor.getString(idx++);
            item.m_single_filename = cursor.getString(idx++);
            item.m_ksc_filename    = cursor.getString(idx++);
            item.m_status          = cursor.getInt(idx++);
            item.m_array_file_info = getDownloadFile(media_code);
        }
        return item;
    }

    
    /**
     * Groups all file rows by media_code, in cursor order; a song with a single URL and a ksc URL
     * yields a two-element list.
     */
    public HashMap<String, ArrayList<DownloadFileInfo>> getDownloadFiles() {
        if (dbHelper == null) {
            return null;
        }

        HashMap<String, ArrayList<DownloadFileInfo>> hmap_file_down = new HashMap<String, ArrayList<DownloadFileInfo>>();

        String sql = String.format("select %s from %s", FILE_COLUMN_NAMES, TABLE_DOWNLOAD_FILE);
        Cursor cursor = dbHelper.querySQL(sql);
        // With no cursor or no rows the empty map is returned, so callers get an empty map rather
        // than null while the database is open.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                DownloadFileInfo file_info = new DownloadFileInfo();

                int idx = 0;
                file_info.m_media_code = cursor.getString(idx++);
                file_info.m_file_url   = cursor.getString(idx++);
                file_info.m_down_size  = cursor.getInt(idx++);
                file_info.m_total_size = cursor.getInt(idx++);

                cursor.moveToNext();
                
                ArrayList<DownloadFileInfo> lst_dup_info = hmap_file_down.get(file_info.m_media_code);
                if (lst_dup_info == null) {
                    lst_dup_info = new ArrayList<DownloadFileInfo>();
                    hmap_file_down.put(file_info.m_media_code, lst_dup_info);
                }
                lst_dup_info.add(file_info);
            }
            cursor.close();
            return hmap_file_down;
        }
        
        return hmap_file_down;
    }

    /**
     * Returns an empty list, not null, when the media_code has no file rows.
     */
    public ArrayList<DownloadFileInfo> getDownloadFile(String media_code) {
        if (dbHelper == null) {
            return null;
        }

        ArrayList<DownloadFileInfo> array_file_info = new ArrayList<DownloadFileInfo>();

        String sql = String.format("select %s from %s where media_code = '%s' ", FILE_COLUMN_NAMES, TABLE_DOWNLOAD_FILE, escapeSql(media_code));
        Cursor cursor = dbHelper.querySQL(sql);
        if (cursor != null && cursor.moveToFirst()) {
            while(!cursor.isAfterLast()) {
                DownloadFileInfo item = new DownloadFileInfo();

                int idx = 0;
                item.m_media_code = cursor.getString(idx++);
                item.m_file_url   = cursor.getString(idx++);
                item.m_down_size  = cursor.getInt(idx++);
                item.m_total_size = cursor.getInt(idx++);

                cursor.moveToNext();
                array_file_info.add(item);
            }
        }
        
        return array_file_info;
    }
    
    /**
     * Matches rows by file_url, not by media_code, so every song row that shares the same URL gets
     * the same byte counts.
     */
    public void updateFileProgress(String url, int down_size, int total_size) {
        if (dbHelper == null) {
            return;
        }
        
        String sql = String.format("update %s set down_size = %d, total_size = %d where file_url='%s'", TABLE_DOWNLOAD_FILE, down_size, total_size, escapeSql(url));
        dbHelper.executeSQL(sql);
    }
    
    /**
     * Overwrites the whole status value; no bits are merged with the stored flag.
     */
    public void updateDownloadStatus(String media_code, int status) {
        if (dbHelper == null) {
            return;
        }
        
        String sql = String.format("update %s set status = %d where media_code='%s'", TABLE_DOWNLOAD_LIST, status, escapeSql(media_code));
        dbHelper.executeSQL(sql);
    }
    
    /**
     * Deletes the song's downloaded files from disk first and then its rows from both tables; the
     * row deletes run even if no song row was found.
     */
    public void deleteDownload(String media_code) {
        if (dbHelper == null) {
            return;
        }
        
        // Only the single and ksc paths are read, so the stereo value is never removed from disk
        // here.
        String sql = String.format("select single_filename, ksc_filename from %s where media_code='%s'", TABLE_DOWNLOAD_LIST, escapeSql(media_code));
        Cursor cursor = dbHelper.querySQL(sql);
        
        if (cursor != null && cursor.moveToFirst() && !cursor.isAfterLast()) {
            int idx = 0;
            String single_filename = cursor.getString(idx++);
            String ksc_filename    = cursor.getString(idx++);

            File file_single = new File(single_filename);
            if (file_single.exists()) {
                    file_single.delete();
            }
            
            File file_ksc = new File(ksc_filename);
            if (file_ksc.exists()) {
                file_ksc.delete();
            }
        }
        
        sql = String.format("delete from %s where media_code='%s'", TABLE_DOWNLOAD_LIST, escapeSql(media_code));
        dbHelper.executeSQL(sql);
        
        sql = String.format("delete from %s where media_code='%s'", TABLE_DOWNLOAD_FILE, escapeSql(media_code));
        dbHelper.executeSQL(sql);
        
    }

    /**
     * Adds one song row with status FINISH_FLAG_WAITING and one file row at 0/0 bytes for the
     * single URL, plus a second file row for the ksc URL when one is given.
     */
    public void insertDownload(String media_code, String song_name, String singer_name, String stereo_url, String single_url, String ksc_url) {
        if (dbHelper == null) {
            return;
        }
       
        String new_song_name = song_name;
        // Single quotes are removed from the song name rather than escaped, so "Don't Stop" is
        // stored as "Dont Stop".
        if (song_name.contains("'")) {
            new_song_name = song_name.replaceAll("'", "");
        }

        // The stereo value is stored exactly as the URL that was passed in, while the single and
        // ksc paths are built inside the music directory from the URL's file name.
        String stereo_filename = stereo_url;
        String single_filename = HomeConstant.getMusicDir() + "/" + CommonTools.getURLFilename(single_url);
        String ksc_filename = "";
        // A ksc URL that is null, empty or the literal text "null" counts as absent; the song row
        // then stores an empty ksc path and no ksc file row is added.
        if (ksc_url == null || "".equals(ksc_url) || "null".equals(ksc_url)) {
            ksc_filename = "";
        } else {
            ksc_filename = HomeConstant.getMusicDir() + "/" + CommonTools.getURLFilename(ksc_url);
        }
        String sql = String.format("insert into %s(%s) values('%s', '%s', '%s', '%s', '%s', '%s', %d)", 
                TABLE_DOWNLOAD_LIST, LIST_COLUMN_NAMES, escapeSql(media_code), escapeSql(new_song_name), escapeSql(singer_name), escapeSql(stereo_filename), escapeSql(single_filename), escapeSql(ksc_filename), DownloadDatabase.FINISH_FLAG_WAITING);
        
        dbHelper.executeSQL(sql);
        
        // The file row keys on the remote URL, which is what updateFileProgress matches on later.
        sql = String.format("insert into %s(%s) values('%s', '%s', %d, %d)", TABLE_DOWNLOAD_FILE, FILE_COLUMN_NAMES, escapeSql(media_code), escapeSql(single_url), 0, 0);
        dbHelper.executeSQL(sql);
        
        if (ksc_url != null && !"".equals(ksc_url) && !"null".equals(ksc_url)) {
            sql = String.format("insert into %s(%s) values('%s', '%s', %d, %d)", TABLE_DOWNLOAD_FILE, FILE_COLUMN_NAMES, escapeSql(media_code), escapeSql(ksc_url), 0, 0);
            dbHelper.executeSQL(sql);
        }
        
    }

}
