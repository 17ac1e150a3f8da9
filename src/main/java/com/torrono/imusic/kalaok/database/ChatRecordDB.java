package com.torrono.imusic.kalaok.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.torrono.imusic.kalaok.model.ChatMsgInfo;
import com.torrono.imusic.kalaok.model.ChatUsrInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps chat users and their messages in per-login tables TB_USER_<id> and TB_LETTER_<id>. Each
 * public method takes and releases the shared connection itself and reports failure through its
 * return value.
 */
public class ChatRecordDB {

	private static final String DB_NAME = "lutong_chat.db";
	private static final int DB_VERSION = 2;
	/**
	 * Number of callers currently holding the database, see getDatabase and releaseResources.
	 */
	private AtomicInteger openCount = new AtomicInteger();
	private Context context;
	private static final String TAG = "ChatRecordDB";
	private DatabaseHelper dbHelper;

	// 数据表的名称
	private static final String USER_TABLE = "TB_USER";
	private static final String LETTER_TABLE = "TB_LETTER";
	private static String userTableName;
	private static String letterTableName;

	static String getUserTableName() {
		return userTableName;
	}

	static String getLetterTableName() {
		return letterTableName;
	}

	private String loginUsrId;

	// 数据表中的字段列表
	private static final String USER_ID = "user_id";
	private static final String USER_NAME = "user_name";
	private static final String LOGO = "logo";
	private static final String LAST_LETTER_CONTENT = "last_letter_content";
	private static final String LAST_LETTER_CONTENT_TYPE = "last_letter_content_type";
	private static final String LAST_LETTER_DATE = "last_letter_date";
	private static final String LAST_LETTER_CONTENT_STATUS = "last_letter_content_status";
	private static final String LAST_LETTER_ID = "last_letter_id";
	private static final String NOT_READ = "not_read";
	private static final String RESPONSE_VALUE = "response_value";
	private static final String SERVER_ID = "server_id";
	private static final String LETTER_ID = "letter_id";
	private static final String USER_ID_FOREIGN = "user_id";
	private static final String TYPE = "type";
	private static final String CONTENT = "content";
	private static final String CONTENT_DURATION = "content_duration";
	private static final String CONTENT_STATUS = "content_status";
	private static final String CONTENT_TYPE = "content_type";
	private static final String LETTER_DATE = "letter_date";

	/**
	 * A null register_id leaves dbHelper null and the table names unset, or set by an earlier
	 * instance, until createNewTable is called.
	 */
	public ChatRecordDB(Context ctx, String register_id) {
		context = ctx;
		loginUsrId = register_id;
		if (register_id != null)
			createNewTable(register_id);
	}

	/**
	 * Null ids, blank ids and the literal "null" leave the current tables untouched. Ids of 9 or
	 * more characters keep only their last 9. For example, "1234567890123" gives TB_USER_567890123
	 * and TB_LETTER_567890123. Two ids ending in the same 9 characters share tables.
	 */
	public void createNewTable(String _id) {
		if (_id == null || "".equals(_id.trim())
				|| _id.equalsIgnoreCase("null"))
			return;
		int len = _id.length();
		if (len >= 9)
			_id = _id.substring(len - 9, len);
		// These names are static, so every instance follows the most recent login. They must be
		// set before getWritableDatabase below, because onCreate and onUpgrade create and drop
		// tables by these names.
		userTableName = USER_TABLE + "_" + _id;
		letterTableName = LETTER_TABLE + "_" + _id;
		if (dbHelper == null)
			dbHelper = new DatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		createTables(db);
	}

	static void onCreateTables(SQLiteDatabase database) {
		createTables(database);
	}

	/**
	 * IF NOT EXISTS lets a returning login reuse its tables. All logins share the one file
	 * DB_NAME.
	 */
	private static void createTables(SQLiteDatabase db) {
		if (db != null) {
			// 创建用户数据表
			StringBuffer usrTabStr = new StringBuffer();
			usrTabStr.append("CREATE TABLE IF NOT EXISTS ").append(userTableName).append("(")
					.append(USER_ID)
					.append(" TEXT primary key not null unique,")
					.append(USER_NAME).append(" TEXT,").append(LOGO)
					.append(" TEXT,").append(LAST_LETTER_CONTENT)
					.append(" TEXT,").append(LAST_LETTER_CONTENT_TYPE)
					.append(" INTEGER,").append(LAST_LETTER_CONTENT_STATUS)
					.append(" INTEGER,").append(LAST_LETTER_DATE)
					.append(" TEXT not null,").append(LAST_LETTER_ID)
					.append(" INTEGER not null,").append(RESPONSE_VALUE)
					.append(" INTEGER default 0,").append(SERVER_ID)
					.append(" TEXT,").append(NOT_READ)
					.append(" INTEGER default 0)");
			db.execSQL(usrTabStr.toString());

			// 创建消息数据表
			StringBuffer letTabStr = new StringBuffer();
			// Each letter row refers to its user row by user_id. The cascade takes effect only if
			// SQLite foreign key enforcement is on for the connection.
			String strFormat = "CREATE TABLE IF NOT EXISTS %s(%s INTEGER primary key autoincrement not null unique default 1,"
					+ "%s INTEGER not null,%s TEXT not null,%s INTEGER default 0,%s INTEGER not null,"
					+ "%s INTEGER not null,%s TEXT not null,%s TEXT INTEGER default 0,%s TEXT,"
					+ "%s TEXT not null, " +
					"CONSTRAINT user_id FOREIGN KEY(user_id) REFERENCES %s(%s) ON DELETE CASCADE ON UPDATE CASCADE)";
			letTabStr.append(String.format(strFormat, letterTableName,
					LETTER_ID, TYPE, CONTENT, CONTENT_DURATION, CONTENT_TYPE,
					CONTENT_STATUS, LETTER_DATE, RESPONSE_VALUE, SERVER_ID,
					USER_ID_FOREIGN, userTableName, USER_ID));
			db.execSQL(letTabStr.toString());
		}
		System.out.println("new user login ----> " + userTableName);
	}

	public String getLoginUsrId() {
		return loginUsrId;
	}

	/**
	 * The connection closes only when openCount falls back to zero. This keeps nested use open: in
	 * addUsrRecord the outer call takes the count to 1 and queryLastMsgFromUsr takes it to 2. The
	 * inner release returns it to 1, so nothing closes.
	 */
	private void releaseResources(SQLiteDatabase db, Cursor cursor) {
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		if (openCount.decrementAndGet() == 0 && db != null)
			db.close();
	}

	/**
	 * Every call raises openCount, even when type is neither 0 nor 1 and null comes back. So each
	 * call must be paired with exactly one releaseResources in a finally block.
	 */
	private SQLiteDatabase getDatabase(int type) {
		SQLiteDatabase db = null;
		if (openCount.incrementAndGet() > 0) {
			if (type == 0)
				db = dbHelper.getReadableDatabase();
			else if (type == 1)
				db = dbHelper.getWritableDatabase();
		}
		return db;
	}

	/**
	 * Returns -1 when mInfo is null or the insert fails. Exceptions are printed, not thrown.
	 */
	public long addMsgRecord(ChatMsgInfo mInfo) {
		long row_id = -1;
		if (mInfo == null)
			return row_id;
		ContentValues cv = new ContentValues();
		cv.put(TYPE, mInfo.getmMsgType());
		cv.put(CONTENT, mInfo.getmMsgContent());
		cv.put(CONTENT_DURATION, mInfo.getmMsgDuration());
		cv.put(CONTENT_TYPE, mInfo.getmContentType());
		cv.put(CONTENT_STATUS, mInfo.getmContentStatus());
		cv.put(LETTER_DATE, mInfo.getmMsgDate());
		cv.put(RESPONSE_VALUE, mInfo.getmResponseValue());
		cv.put(SERVER_ID, mInfo.getmServerId());
		cv.put(USER_ID_FOREIGN, mInfo.getmUsrId());
		SQLiteDatabase db = null;
		try {
			db = getDatabase(1);
			if (db != null)
				row_id = db.insertOrThrow(letterTableName, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseResources(db, null);
		}
		return row_id;
	}

	public long addUsrRecord(ChatUsrInfo uInfo) {
		if (uInfo == null)
			return -1;
		long row_id = -1;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getDatabase(1);
			if (db != null) {
				db.beginTransaction();
				// This is only checked to decide whether a row must be deleted before the insert
				// below.
				cursor = db.query(userTableName, null, USER_ID + "=?",
						new String[] { uInfo.getmUsrId() }, null, null, null);
				// This runs on the same reference-counted connection, so its release does not
				// close db.
				ChatUsrInfo uInfo2 = queryLastMsgFromUsr(uInfo.getmUsrId());
				if (uInfo2 == null) {
					uInfo2 = uInfo;
				} else {
					// The stored logo and name are kept unless the incoming value is not empty and
					// not "null". Every other field takes the incoming value, and unread counts
					// add up: stored 3 plus incoming 2 stores 5.
					String tmp_logo = uInfo.getmUsrLogo();
					if (tmp_logo != null && !"".equals(tmp_logo.trim())
							&& !tmp_logo.equalsIgnoreCase("null"))
						uInfo2.setmUsrLogo(uInfo.getmUsrLogo());
					String tmp_name = uInfo.getmUsrName();
					if (tmp_name != null && !"".equals(tmp_name)
							&& !tmp_name.equalsIgnoreCase("null"))
						uInfo2.setmUsrName(uInfo.getmUsrName());
					uInfo2.setmLastMsgContent(uInfo.getmLastMsgContent());
					uInfo2.setmLastMsgDate(uInfo.getmLastMsgDate());
					uInfo2.setmLastMsgId(uInfo.getmLastMsgId());
					uInfo2.setmLastMsgStatus(uInfo.getmLastMsgStatus());
					uInfo2.setmLastMsgType(uInfo.getmLastMsgType());
					uInfo2.setmResponseValue(uInfo.getmResponseValue());
					uInfo2.setmServerId(uInfo.getmServerId());
					uInfo2.setmNotReadNum(uInfo.getmNotReadNum()
							+ uInfo2.getmNotReadNum());
				}
				String tmp_name2 = uInfo.getmUsrName();
				if (tmp_name2 == null || "".equals(tmp_name2.trim())
						|| tmp_name2.equalsIgnoreCase("null"))
					tmp_name2 = "";
				ContentValues cv = new ContentValues();
				cv.put(USER_ID, uInfo2.getmUsrId());
				cv.put(LOGO, uInfo2.getmUsrLogo());
				cv.put(USER_NAME, uInfo2.getmUsrName());
				cv.put(LAST_LETTER_CONTENT, uInfo2.getmLastMsgContent());
				cv.put(LAST_LETTER_DATE, uInfo2.getmLastMsgDate());
				cv.put(LAST_LETTER_CONTENT_STATUS, uInfo2.getmLastMsgStatus());
				cv.put(LAST_LETTER_CONTENT_TYPE, uInfo2.getmLastMsgType());
				cv.put(LAST_LETTER_ID, uInfo2.getmLastMsgId());
				cv.put(RESPONSE_VALUE, uInfo2.getmResponseValue());
				cv.put(SERVER_ID, uInfo2.getmServerId());
				cv.put(NOT_READ, uInfo2.getmNotReadNum());
				// The replace is a delete followed by an insert inside the transaction. If the
				// insert fails, the delete is rolled back, the old row stays and -1 is returned.
				if (cursor.moveToNext()) 
					db.delete(userTableName, USER_ID + "=?", new String[] { uInfo.getmUsrId() });
				row_id = db.insertOrThrow(userTableName, null, cv);
				db.setTransactionSuccessful();
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.endTransaction();
			releaseResources(db, cursor);
		}
		return row_id;
	}

	/**
	 * Returns null for an empty id, an unknown user or any error.
	 */
	public ChatUsrInfo queryLastMsgFromUsr(String usrId) {
		ChatUsrInfo uInfo = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		if (!TextUtils.isEmpty(usrId)) {
			try {
				db = getDatabase(0);
				if (db != null) {
					cursor = db.query(userTableName, null, USER_ID + "=?",
							new String[] { usrId }, null, null, null);
					if (cursor.moveToNext()) {
						uInfo = new ChatUsrInfo();
						uInfo.setmUsrId(cursor.getString(cursor
								.getColumnIndex(USER_ID)));
						uInfo.setmUsrName(cursor.getString(cursor
								.getColumnIndex(USER_NAME)));
						uInfo.setmUsrLogo(cursor.getString(cursor
								.getColumnIndex(LOGO)));
						uInfo.setmLastMsgContent(cursor.getString(cursor
								.getColumnIndex(LAST_LETTER_CONTENT)));
						uInfo.setmLastMsgDate(cursor.getString(cursor
								.getColumnIndex(LAST_LETTER_DATE)));
						uInfo.setmLastMsgStatus(cursor.getInt(cursor
								.getColumnIndex(LAST_LETTER_CONTENT_STATUS)));
						uInfo.setmLastMsgType(cursor.getInt(cursor
								.getColumnIndex(LAST_LETTER_CONTENT_TYPE)));
						uInfo.setmLastMsgId(cursor.getInt(cursor
								.getColumnIndex(LAST_LETTER_ID)));
						uInfo.setmNotReadNum(cursor.getInt(cursor
								.getColumnIndex(NOT_READ)));
						uInfo.setmResponseValue(cursor.getInt(cursor
								.getColumnIndex(RESPONSE_VALUE)));
						uInfo.setmServerId(cursor.getString(cursor
								.getColumnIndex(SERVER_ID)));
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			} finally {
				releaseResources(db, cursor);
			}
		}
		return uInfo;
	}

	public ChatMsgInfo queryLastMsgFromMsg(String usrId) {
		ChatMsgInfo mInfo = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getDatabase(0);
			if (db != null) {
				cursor = db.query(letterTableName, null, USER_ID_FOREIGN
						+ "=?", new String[] { usrId }, null, null, null);
				// No ORDER BY is given, so this is the last row in the order SQLite returns them.
				if (cursor.moveToLast()) {
					mInfo = new ChatMsgInfo();
					mInfo.setmUsrId(usrId);
					mInfo.setmMsgId(cursor.getLong(cursor
							.getColumnIndex(LETTER_ID)));
					mInfo.setmMsgType(cursor.getInt(cursor
							.getColumnIndex(TYPE)));
					mInfo.setmMsgContent(cursor.getString(cursor
							.getColumnIndex(CONTENT)));
					mInfo.setmMsgDuration(cursor.getInt(cursor
							.getColumnIndex(CONTENT_DURATION)));
					mInfo.setmMsgDate(cursor.getString(cursor
							.getColumnIndex(LETTER_DATE)));
					mInfo.setmContentStatus(cursor.getInt(cursor
							.getColumnIndex(CONTENT_STATUS)));
					mInfo.setmContentType(cursor.getInt(cursor
							.getColumnIndex(CONTENT_TYPE)));
					mInfo.setmResponseValue(cursor.getInt(cursor
							.getColumnIndex(RESPONSE_VALUE)));
					mInfo.setmServerId(cursor.getString(cursor
							.getColumnIndex(SERVER_ID)));
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			releaseResources(db, cursor);
		}
		return mInfo;
	}

	public ChatMsgInfo queryMsgFromMsg(long msg_id) {
		ChatMsgInfo mInfo = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getDatabase(0);
			if (db != null) {
				cursor = db.query(letterTableName, null, LETTER_ID + "=?",
						new String[] { msg_id + "" }, null, null, null);
				if (cursor.moveToNext()) {
					mInfo = new ChatMsgInfo();
					mInfo.setmUsrId(cursor.getString(cursor
							.getColumnIndex(USER_ID_FOREIGN)));
					mInfo.setmMsgId(cursor.getLong(cursor
							.getColumnIndex(LETTER_ID)));
					mInfo.setmMsgType(cursor.getInt(cursor
							.getColumnIndex(TYPE)));
					mInfo.setmMsgContent(cursor.getString(cursor
							.getColumnIndex(CONTENT)));
					mInfo.setmMsgDuration(cursor.getInt(cursor
							.getColumnIndex(CONTENT_DURATION)));
					mInfo.setmMsgDate(cursor.getString(cursor
							.getColumnIndex(LETTER_DATE)));
					mInfo.setmContentStatus(cursor.getInt(cursor
							.getColumnIndex(CONTENT_STATUS)));
					mInfo.setmContentType(cursor.getInt(cursor
							.getColumnIndex(CONTENT_TYPE)));
					mInfo.setmResponseValue(cursor.getInt(cursor
							.getColumnIndex(RESPONSE_VALUE)));
					mInfo.setmServerId(cursor.getString(cursor
							.getColumnIndex(SERVER_ID)));
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			releaseResources(db, cursor);
		}
		return mInfo;
	}

	public List<ChatMsgInfo> queryAllMsgById(String usrId) {
		List<ChatMsgInfo> list = new ArrayList<ChatMsgInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getDatabase(0);
			if (db != null) {
				cursor = db.query(letterTableName, null, USER_ID_FOREIGN
						+ "=?", new String[] { usrId }, null, null, null);
				while (cursor.moveToNext()) {
					ChatMsgInfo mInfo = new ChatMsgInfo();
					mInfo.setmUsrId(usrId);
					mInfo.setmMsgId(cursor.getLong(cursor
							.getColumnIndex(LETTER_ID)));
					mInfo.setmMsgType(cursor.getInt(cursor
							.getColumnIndex(TYPE)));
					mInfo.setmMsgContent(cursor.getString(cursor
							.getColumnIndex(CONTENT)));
					mInfo.setmMsgDuration(cursor.getInt(cursor
							.getColumnIndex(CONTENT_DURATION)));
					mInfo.setmMsgDate(cursor.getString(cursor
							.getColumnIndex(LETTER_DATE)));
					mInfo.setmContentStatus(cursor.getInt(cursor
							.getColumnIndex(CONTENT_STATUS)));
					mInfo.setmContentType(cursor.getInt(cursor
							.getColumnIndex(CONTENT_TYPE)));
					mInfo.setmResponseValue(cursor.getInt(cursor
							.getColumnIndex(RESPONSE_VALUE)));
					mInfo.setmServerId(cursor.getString(cursor
							.getColumnIndex(SERVER_ID)));
					list.add(mInfo);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			releaseResources(db, cursor);
		}
		return list;
	}

	public List<ChatMsgInfo> queryAllMsgById(String usrId, int from, int count) {
		List<ChatMsgInfo> list = new ArrayList<ChatMsgInfo>();
		// An empty id gives null, while an unknown user gives an empty list, so callers must
		// handle both.
		if (TextUtils.isEmpty(usrId))
			return null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getDatabase(0);
			if (db != null) {
				cursor = db.query(letterTableName, null, USER_ID_FOREIGN
						+ "=?", new String[] { usrId }, null, null, null);
				int sumCount = cursor.getCount();
				cursor.close();
				// Paging counts back from the end. With 25 messages, from 0 and count 10 give
				// offset 15 and limit 10, which are rows 15 to 24. From 20 and count 10 give -5,
				// so offset 0 and limit 5, which are rows 0 to 4.
				int bound_0 = 0;
				int bound_1 = 0;
				// 从末尾倒数分页：bound_0为偏移量，bound_1为条数
				bound_0 = sumCount - from - count;
				// The offset passes sumCount only when from+count is negative; the limit of 0 then
				// yields no rows.
				if (bound_0 > sumCount) {
					bound_0 = sumCount;
					bound_1 = 0;
				} else if (bound_0 < 0) {
					bound_1 = Math.max(bound_0 + count, 0);
					bound_0 = 0;
				} else {
					bound_1 = count;
				}

				// SQLite reads "a,b" in LIMIT as offset a and row count b.
				cursor = db.query(letterTableName, null, USER_ID_FOREIGN
						+ "=?", new String[] { usrId }, null, null, null, bound_0 + "," + bound_1);
				while (cursor.moveToNext()) {
					ChatMsgInfo mInfo = new ChatMsgInfo();
					mInfo.setmUsrId(usrId);
					mInfo.setmMsgId(cursor.getLong(cursor
							.getColumnIndex(LETTER_ID)));
					mInfo.setmMsgType(cursor.getInt(cursor
							.getColumnIndex(TYPE)));
					mInfo.setmMsgContent(cursor.getString(cursor
							.getColumnIndex(CONTENT)));
					mInfo.setmMsgDuration(cursor.getInt(cursor
							.getColumnIndex(CONTENT_DURATION)));
					mInfo.setmMsgDate(cursor.getString(cursor
							.getColumnIndex(LETTER_DATE)));
					mInfo.setmContentStatus(cursor.getInt(cursor
							.getColumnIndex(CONTENT_STATUS)));
					mInfo.setmContentType(cursor.getInt(cursor
							.getColumnIndex(CONTENT_TYPE)));
					mInfo.setmResponseValue(cursor.getInt(cursor
							.getColumnIndex(RESPONSE_VALUE)));
					mInfo.setmServerId(cursor.getString(cursor
							.getColumnIndex(SERVER_ID)));
					list.add(mInfo);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			releaseResources(db, cursor);
		}
		return list;
	}

	// hasNextPage判断是否有更多的消息记录，并不获得消息
	// 传入from, count值与查询的一一对应
	public boolean hasNextPage(String usrId, int from, int count) {
		boolean ret_val = false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getDatabase(0);
			if (db != null) {
				// This counts from the start, not the end, and checks for any row at offset
				// from+count. For example, from 0 and count 10 give true once there are at least
				// 11 messages.
				cursor = db.query(letterTableName, null, USER_ID_FOREIGN
						+ "=?", new String[] { usrId }, null, null, null, (from + count) + "," + count);
				if (cursor.getCount() > 0)
					ret_val = true;
				else
					ret_val = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseResources(db, cursor);
		}
		return ret_val;
	}

	public boolean hasNextPage(String usrId, int statusPosition) {
		boolean ret_val = false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getDatabase(0);
			if (db != null) {
				// With no id this is true when the table holds any message at all. With an id it
				// is true when a row exists at offset statusPosition.
				if (TextUtils.isEmpty(usrId))
					cursor = db.query(letterTableName, null, null, null, null,
							null, null);
				else
					cursor = db.query(letterTableName, null, USER_ID_FOREIGN
							+ "=?", new String[] { usrId }, null, null, null, statusPosition + "," + 1);
				if (cursor.getCount() > 0)
					ret_val = true;
				else
					ret_val = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseResources(db, cursor);
		}
		return ret_val;
	}

	public List<ChatUsrInfo> queryAllLastMsg() {
		List<ChatUsrInfo> list = new ArrayList<ChatUsrInfo>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = getDatabase(0);
			if (db != null) {
				c = db.query(userTableName, null, null, null, null, null, null);
				// Moving past the last row first lets moveToPrevious visit every row. The list
				// comes out in reverse of the query order, and an empty table gives an empty list.
				c.moveToPosition(c.getCount());
				while (c.moveToPrevious()) {
					ChatUsrInfo uInfo = new ChatUsrInfo();
					uInfo.setmUsrId(c.getString(c.getColumnIndex(USER_ID)));
					uInfo.setmUsrName(c.getString(c.getColumnIndex(USER_NAME)));
					uInfo.setmUsrLogo(c.getString(c.getColumnIndex(LOGO)));
					uInfo.setmLastMsgContent(c.getString(c
							.getColumnIndex(LAST_LETTER_CONTENT)));
					uInfo.setmLastMsgType(c.getInt(c
							.getColumnIndex(LAST_LETTER_CONTENT_TYPE)));
					uInfo.setmLastMsgDate(c.getString(c
							.getColumnIndex(LAST_LETTER_DATE)));
					uInfo.setmLastMsgStatus(c.getInt(c
							.getColumnIndex(LAST_LETTER_CONTENT_STATUS)));
					uInfo.setmLastMsgId(c.getInt(c.getColumnIndex(LAST_LETTER_ID)));
					uInfo.setmNotReadNum(c.getInt(c.getColumnIndex(NOT_READ)));
					uInfo.setmResponseValue(c.getInt(c
							.getColumnIndex(RESPONSE_VALUE)));
					uInfo.setmServerId(c.getString(c.getColumnIndex(SERVER_ID)));
					list.add(uInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseResources(db, c);
		}
		return list;
	}

	public int queryNotReadCount(String usrId) {
		int data_count = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getDatabase(0);
			if (db != null) {
				// A null id sums unread counts across all users; an unknown id gives 0.
				if (usrId == null)
					cursor = db.query(userTableName,
							new String[] { NOT_READ }, null, null, null, null,
							null);
				else
					cursor = db.query(userTableName,
							new String[] { NOT_READ }, USER_ID + "=?",
							new String[] { usrId }, null, null, null);
				while (cursor.moveToNext())
					data_count += cursor.getInt(cursor.getColumnIndex(NOT_READ));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseResources(db, cursor);
		}
		return data_count;
	}

	public int updateNotReadInc(String usrId, int inc) {
		if (TextUtils.isEmpty(usrId) || inc == 0)
			return 0;
		int row_count = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getDatabase(1);
			if (db != null) {
				cursor = db.query(userTableName,
						new String[] { NOT_READ }, USER_ID + "=?",
						new String[] { usrId }, null, null, null);
				if (cursor.moveToNext()) {
					ContentValues cv = new ContentValues();
					cv.put(NOT_READ, cursor.getInt(0) + inc);
					row_count = db.update(userTableName, cv, USER_ID + "=?",
							new String[] { usrId });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseResources(db, cursor);
		}
		return row_count;
	}

	public int clearNotReadMsg(String usrId) {
		int row_count = 0;
		SQLiteDatabase db = null;
		ContentValues cv = null;
		try {
			db = getDatabase(1);
			if (db != null) {
				cv = new ContentValues();
				cv.put(NOT_READ, 0);
				// A null id resets every user's unread count.
				if (usrId == null)
					row_count = db.update(userTableName, cv, null, null);
				else
					row_count = db.update(userTableName, cv, USER_ID + "=?",
							new String[] { usrId });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseResources(db, null);
		}
		return row_count;
	}

	public int updateResponseData(long id, String serverId, int val) {
		SQLiteDatabase db = null;
		int row_count = 0;
		try {
			db = getDatabase(1);
			if (db != null) {
				ContentValues cv = new ContentValues();
				cv.put(SERVER_ID, serverId);
				cv.put(RESPONSE_VALUE, val);
				// The message row and the user summary whose last letter is this message change
				// together or not at all. The summary is touched only when the message existed.
				db.beginTransaction();
				row_count = db.update(letterTableName, cv, LETTER_ID + "=?",
						new String[] { id + "" });
				if (row_count > 0) 
					db.update(userTableName, cv, LAST_LETTER_ID + "=?",
							new String[] { id + "" });
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.endTransaction();
			releaseResources(db, null);
		}
		return row_count;
	}

	public boolean delOneMsgById(String usrId, long msgId) {
		if (TextUtils.isEmpty(usrId))
			return false;
		int row_count = 0;
		SQLiteDatabase db = null;
		try {
			db = getDatabase(1);
			if (db != null) {
				row_count = db.delete(letterTableName, LETTER_ID + "=?",
						new String[] { msgId + "" });
				// The delete matches msgId alone, and usrId only picks whose summary is rebuilt.
				// The summary is refreshed from the last remaining message, or removed if none is
				// left. These nested calls share the counted connection but do not run in one
				// transaction.
				if (row_count > 0) {
					ChatMsgInfo mInfo = queryLastMsgFromMsg(usrId);
					ChatUsrInfo uInfo = queryLastMsgFromUsr(usrId);
					if (mInfo == null)
						delUsrInfo(usrId);
					else {
						uInfo.setmLastMsgContent(mInfo.getmMsgContent());
						uInfo.setmLastMsgDate(mInfo.getmMsgDate());
						uInfo.setmLastMsgStatus(mInfo.getmContentStatus());
						uInfo.setmLastMsgType(mInfo.getmContentType());
						uInfo.setmLastMsgId(mInfo.getmMsgId());
						uInfo.setmResponseValue(mInfo.getmResponseValue());
						uInfo.setmServerId(mInfo.getmServerId());
						uInfo.setmNotReadNum(0);
						addUsrRecord(uInfo);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseResources(db, null);
		}
		return row_count != 0;
	}

	public int delAllMsgById(String usrId) {
		int row_count = 0;
		SQLiteDatabase db = null;
		try {
			db = getDatabase(1);
			if (db != null) {
				// A null id clears every message and removes the table's sqlite_sequence entry, so
				// new letter ids start again from 1.
				if (usrId == null) {
					row_count = db.delete(letterTableName, null, null);
					db.execSQL("DELETE FROM sqlite_sequence WHERE name = ?",
							new String[] {letterTableName});
				} else
					row_count = db.delete(letterTableName, USER_ID_FOREIGN
							+ "=?", new String[] { usrId });
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			releaseResources(db, null);
		}
		return row_count;
	}

	public int delAllMsg() {
		int row_count = 0;
		SQLiteDatabase db = null;
		try {
			db = getDatabase(1);
			if (db != null) {
				db.beginTransaction();
				row_count = db.delete(letterTableName, null, null);
				// The user table is cleared only when at least one message was deleted.
				if (row_count > 0) 
					db.delete(userTableName, null, null);
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (db != null)
				db.endTransaction();
			releaseResources(db, null);
		}
		return row_count;
	}

	public int delUsrInfo(String usrId) {
		int row_count = 0;
		SQLiteDatabase db = null;
		try {
			db = getDatabase(1);
			if (db != null) {
				// A null id deletes every user summary.
				if (usrId == null) {
					row_count = db.delete(userTableName, null, null);
					db.execSQL("DELETE FROM sqlite_sequence WHERE name = ?",
							new String[] {userTableName});
				} else 
					row_count = db.delete(userTableName, USER_ID + "=?",
							new String[] { usrId });
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			releaseResources(db, null);
		}
		return row_count;
	}

	public int updateMsgStatus(long mId, int status) {
		SQLiteDatabase db = null;
		int row_count = -1;
		try {
			db = getDatabase(1);
			if (db != null) {
				db.beginTransaction();
				ContentValues cv = new ContentValues();
				cv.put(CONTENT_STATUS, status);
				row_count = db.update(letterTableName, cv,
						LETTER_ID + "=?", new String[] { mId + "" });
				// The new status is mirrored onto the user summary whose last letter is this
				// message, inside the same transaction.
				if (row_count > 0) {
					ChatMsgInfo mInfo = queryMsgFromMsg(mId);
					ContentValues cv2 = new ContentValues();
					cv2.put(LAST_LETTER_CONTENT_STATUS, status);
					db.update(userTableName, cv2,
							LAST_LETTER_ID + "=?",
							new String[] { mInfo.getmMsgId() + "" });
				}
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (db != null)
				db.endTransaction();
			releaseResources(db, null);
		}
		return row_count;
	}

	public int updateUsrStatus(String userId, int status) {
		SQLiteDatabase db = null;
		int row_count = -1;
		try {
			db = getDatabase(1);
			if (db != null) {
				ContentValues cv = new ContentValues();
				cv.put(LAST_LETTER_CONTENT_STATUS, status);
				row_count = db.update(userTableName, cv, USER_ID + "=?",
						new String[] { userId });
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			releaseResources(db, null);
		}
		return row_count;
	}

	public int updateNicknameAndLogo(String userId, String nick_name,
			String logo) {
		SQLiteDatabase db = null;
		int row_count = -1;
		if (TextUtils.isEmpty(userId))
			return row_count;
		try {
			db = getDatabase(1);
			if (db != null) {
				ContentValues cv = new ContentValues();
				// Blank or "null" values are left out so they never overwrite stored data. If both
				// are left out, the update gets empty values, which SQLiteDatabase rejects with an
				// exception; it is caught and -1 is returned.
				if (nick_name != null && !"".equals(nick_name.trim())
						&& !nick_name.equalsIgnoreCase("null")) {
					cv.put(USER_NAME, nick_name);
				}
				if (logo != null && !"".equals(logo.trim())
						&& !logo.equalsIgnoreCase("null")) {
					cv.put(LOGO, logo);
				}
				row_count = db.update(userTableName, cv, USER_ID + "=?",
						new String[] { userId });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseResources(db, null);
		}
		return row_count;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			onCreateTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (db != null) {
				db.execSQL("DROP TABLE IF EXISTS " + getUserTableName());
				db.execSQL("DROP TABLE IF EXISTS " + getLetterTableName());
				onCreate(db);
			}
		}
	}
}
