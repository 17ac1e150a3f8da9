/*
 * Stores vote timestamps in one SQLite table, keyed either by the generated record_id or by the
 * five text values user, act, zone, mark and work. Each public method calls openDatabase, runs a
 * single insert, query, update or delete, and then calls closeDatabase. A shared atomic counter
 * tracks open calls that have not been closed yet, and the handle is closed only when that count
 * falls back to zero. Query methods return the stored last_time, or 0 when no row matches. Write
 * methods return the new row id or the number of affected rows. The constructor builds the helper
 * and opens it once, which makes the helper's onCreate build the table before any public call
 * runs.
 */
package com.torrono.imusic.kalaok.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络投票
 */
public class ActVoterDB {

	private static final String DB_NAME = "act_voter.db";
	private static final int DB_VERSION = 1;
	
	/**
	 * Every column constant below belongs to this single table.
	 */
	private static final String TABLE_NAME = "act_voter_record";

	private static final String COLUMN_RECORD_ID = "record_id";
	private static final String COLUMN_USER_ID = "user_id";
	private static final String COLUMN_ACT_ID = "act_id";
	private static final String COLUMN_ZONE_ID = "zone_id";
	private static final String COLUMN_ZONE_MAKE = "zone_make";
	private static final String COLUMN_WORK_ID = "work_id";
	private static final String COLUMN_LAST_TIME = "last_time";
	
	private VoterDBHelper dbHelper;
	/**
	 * Counts openDatabase calls that have not yet been matched by closeDatabase. It is shared by
	 * every method of this instance.
	 */
	private AtomicInteger openCount;
	private Context mContext;

	/**
	 * The counter and helper are each created only once per instance, and both exist before any
	 * public method can run.
	 */
	public ActVoterDB(Context context) {
		this.mContext = context;
		initOpenCount();
		initDatabase(mContext);
	}
	
	/**
	 * Inserts a new row and lets SQLite assign record_id. Returns that id, or -1 when the helper
	 * is missing or insertOrThrow raises an SQLException, such as a null user, act or work value
	 * hitting a NOT NULL column.
	 */
	public long insertOneRecord(String usrId,String actId,String zoneId,String mark,String workId,long timeStamp){
		long insertRowId = -1;
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_USER_ID, usrId);
		cv.put(COLUMN_ACT_ID, actId);
		cv.put(COLUMN_ZONE_ID, zoneId);
		cv.put(COLUMN_ZONE_MAKE, mark);
		cv.put(COLUMN_WORK_ID, workId);
		cv.put(COLUMN_LAST_TIME, timeStamp);
		SQLiteDatabase db = openDatabase(false);
		try {
			if (db != null) {
				insertRowId = db.insertOrThrow(TABLE_NAME, null, cv);
			}
		} catch (SQLException e) {
			insertRowId = -1;
			e.printStackTrace();
		} finally {
			// Closing in finally keeps the open counter balanced even when the insert throws.
			closeDatabase(db);
		}
		
		return insertRowId;
	}
	
	/**
	 * Returns the last_time of the row with this record_id, or 0 when no row matches or no
	 * database was opened. Since record_id is unique, at most one row can match.
	 */
	public long queryRecordByRecordId(long recordId){
		Cursor mCursor = null;
		long result = 0;
		SQLiteDatabase db = openDatabase(true);
		if(db != null){
			String [] columns = new String[1];
			columns[0] = COLUMN_LAST_TIME;
			String selection = COLUMN_RECORD_ID + " = ?" ;
			String [] args = new String[1];
			args[0] = String.valueOf(recordId);
			String groupBy = null;
			String having = null;  
			String orderBy = null;  
			String limit = null;
			mCursor = db.query(TABLE_NAME, columns, selection, args, groupBy, having, orderBy, limit);
			// The first row is read only when the cursor has rows, so an empty result leaves the
			// default 0.
			if(mCursor.getCount()>0){
				mCursor.moveToFirst();
				result = mCursor.getLong(mCursor.getColumnIndex(COLUMN_LAST_TIME));
			}
			mCursor.close();
		}
		closeDatabase(db);
		return result;
	}

	/**
	 * Matches rows where all five values are equal. The query has no ordering, so if several rows
	 * match, the timestamp comes from whichever row the cursor returns first.
	 */
	public long queryRecordByCondition(String usrId,String actId,String zoneId,String mark,String workId){
		Cursor mCursor = null;
		long result = 0;
		SQLiteDatabase db = openDatabase(true);
		if(db != null){
			String [] columns = new String[1];
			columns[0] = COLUMN_LAST_TIME;
			String selection = COLUMN_USER_ID + " = ? and "+ 
							COLUMN_ACT_ID + " = ? and " +
							COLUMN_ZONE_ID + " = ? and " +
							COLUMN_ZONE_MAKE + " = ? and " +
							COLUMN_WORK_ID + " = ?";
			String [] args = new String[5];
			args[0] = usrId;
			args[1] = actId;
			args[2] = zoneId;
			args[3] = mark;
			args[4] = workId;
			String groupBy = null;
			String having = null;  
			String orderBy = null;  
			String limit = null;
			mCursor = db.query(TABLE_NAME, columns, selection, args, groupBy, having, orderBy, limit);
			if(mCursor.getCount()>0){
				mCursor.moveToFirst();
				result = mCursor.getLong(mCursor.getColumnIndex(COLUMN_LAST_TIME));
			}
			mCursor.close();
		}
		closeDatabase(db);
		return result;
	}
	
	/**
	 * Deletes every row that matches all five values and returns the number of rows removed, or 0
	 * when the helper is missing.
	 */
	public int deleteOneRecord(String usrId,String actId,String zoneId,String mark,String workId){
		int count = 0;
		SQLiteDatabase db = openDatabase(false);
		if(db != null){
			String whereClause = COLUMN_USER_ID + " =? and "+ 
							COLUMN_ACT_ID + " =? and " +
							COLUMN_ZONE_ID + " =? and " +
							COLUMN_ZONE_MAKE + " =? and " +
							COLUMN_WORK_ID + " =?";
			String [] whereArgs = new String[5];
			whereArgs[0] = usrId;
			whereArgs[1] = actId;
			whereArgs[2] = zoneId;
			whereArgs[3] = mark;
			whereArgs[4] = workId;
			count = db.delete(TABLE_NAME, whereClause, whereArgs);
		}
		closeDatabase(db);
		return count;
	}
	
	/**
	 * Deletes by record_id and returns 0 or 1, because the id is unique.
	 */
	public int deleteOneRecord(long recordId) {
		int count = 0;
		SQLiteDatabase db = openDatabase(false);
		if(db != null){
			String whereClause = COLUMN_RECORD_ID + " =?";
			String [] whereArgs = new String[1];
			whereArgs[0]= String.valueOf(recordId);
			count = db.delete(TABLE_NAME, whereClause, whereArgs);
		}
		closeDatabase(db);
		return count;
	}
	
	/**
	 * Overwrites only last_time on every row that matches all five values. Returns the number of
	 * updated rows, with 0 meaning no row matched.
	 */
	public int updateOneRecord(String usrId,String actId,String zoneId,String mark,String workId,long timeStamp){
		int count = 0;
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_LAST_TIME, timeStamp);
		SQLiteDatabase db = openDatabase(false);
		if(db != null){
			String whereClause = COLUMN_USER_ID + " =? and "+ 
							COLUMN_ACT_ID + " =? and " +
							COLUMN_ZONE_ID + " =? and " +
							COLUMN_ZONE_MAKE + " =? and " +
							COLUMN_WORK_ID + " =?";
			String [] whereArgs = new String[5];
			whereArgs[0] = usrId;
			whereArgs[1] = actId;
			whereArgs[2] = zoneId;
			whereArgs[3] = mark;
			whereArgs[4] = workId;
			count = db.update(TABLE_NAME, cv, whereClause, whereArgs);
		}
		closeDatabase(db);
		return count;
	}
	
	/**
	 * Sets last_time on the row with this record_id. The timestamp here is an int, while the
	 * condition-based update takes a long.
	 */
	public int updateOneRecord(long rowId,int timeStamp){
		int count = 0;
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_LAST_TIME, timeStamp);
		SQLiteDatabase db = openDatabase(false);
		if(db != null){
			String whereClause = COLUMN_RECORD_ID + " =?";
			String [] whereArgs = new String[1];
			whereArgs[0]= String.valueOf(rowId);
			count = db.update(TABLE_NAME, cv, whereClause, whereArgs);
		}
		closeDatabase(db);
		return count;
	}
	
	/**
	 * 打开数据库,使用完数据库要及时关闭掉，不然影响使用
	 * @param readType
	 * @return
	 */
	private SQLiteDatabase openDatabase(boolean readType) {
		// Returns null when the helper is missing, and every caller checks for null before using
		// the handle.
		SQLiteDatabase db = null;
		if (dbHelper != null) {
			// The counter is raised before the handle is fetched, so closeDatabase can pair one
			// decrement with each non-null handle.
			if (openCount.incrementAndGet() > 0) {
				if (readType) {
					// 读操作时
					db = dbHelper.getReadableDatabase();
				} else {
					// Write operations ask for a writable handle. Reads can use the readable one.
					db = dbHelper.getWritableDatabase();
				}
			}
		}
		return db;
	}

	private void closeDatabase(SQLiteDatabase db) {
		if (db != null) {
			// The handle is closed only when the last outstanding open is released. For example,
			// if two callers are open the count is 2; the first close brings it to 1 and keeps the
			// handle open, and the second brings it to 0 and closes it.
			if (openCount.decrementAndGet() == 0) {
				db.close();
			}
		}
	}

	private void initOpenCount() {
		if (openCount == null) {
			openCount = new AtomicInteger();
		}
	}
	
	/**
	 * Opening a readable handle and then a writable one forces the helper to create the file and
	 * run onCreate. Each handle is closed right away, and later calls reopen it through
	 * openDatabase.
	 */
	private void initDatabase(Context context) {
		if (dbHelper == null) {
			dbHelper = new VoterDBHelper(context, DB_NAME, null, DB_VERSION);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			if (db != null) {
				db.close();
			}
			db = dbHelper.getWritableDatabase();
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Opens act_voter.db at DB_VERSION. The handle getters and close are synchronized, so calls on
	 * this helper from different threads run one at a time.
	 */
	private class VoterDBHelper extends SQLiteOpenHelper {

		public VoterDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Table creation is passed back to the outer instance through the static onCreateTable
			// bridge.
			onCreateTable(ActVoterDB.this,db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

		@Override
		public synchronized SQLiteDatabase getWritableDatabase() {
			return super.getWritableDatabase();
		}

		@Override
		public synchronized SQLiteDatabase getReadableDatabase() {
			return super.getReadableDatabase();
		}
		
		@Override
		public synchronized void close() {
			super.close();
		}
		
		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}
	}
	/**
	 * 创建表格
	 * 
	 * @param db
	 * @param database
	 */
	static void onCreateTable(ActVoterDB db,SQLiteDatabase database) {
		db.createTable(database);
	}
	
	/**
	 * IF NOT EXISTS makes repeated calls harmless. user_id, act_id and work_id must be non-null,
	 * while zone_id and zone_make may be null, and last_time defaults to 0. A stored 0 therefore
	 * looks the same to the query methods as a missing row.
	 */
	private void createTable(SQLiteDatabase db) {
		if (db != null) {
			StringBuilder builder = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
			builder.append(TABLE_NAME).append("(");
			builder.append(COLUMN_RECORD_ID).append(" INTEGER primary key autoincrement not null unique default 1,");
			builder.append(COLUMN_USER_ID).append("  TEXT not null,");
			builder.append(COLUMN_ACT_ID).append(" TEXT not null,");
			builder.append(COLUMN_ZONE_ID).append(" TEXT,");
			builder.append(COLUMN_ZONE_MAKE).append(" TEXT,");
			builder.append(COLUMN_WORK_ID).append(" TEXT not null,");
			builder.append(COLUMN_LAST_TIME).append(" INTEGER not null default 0");
			builder.append(");");
			db.execSQL(builder.toString());
		}
	}
}
