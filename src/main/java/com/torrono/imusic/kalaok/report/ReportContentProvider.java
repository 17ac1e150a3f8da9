/*
 * Keeps report rows, each a url and a body, in a SQLite table and exposes them through the
 * ContentProvider interface. A UriMatcher maps the collection URI and the single-row URI
 * report/<id> to two codes. Every operation switches on those codes and throws
 * IllegalArgumentException for any other URI. onCreate only builds DatabaseHelper, which creates
 * the table on first database access. Writes call notifyChange so that observers of the report
 * URIs are told of changes.
 */
package com.torrono.imusic.kalaok.report;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class ReportContentProvider extends ContentProvider {
    private static final String TAG = "ReportContentProvider";

    private static final String DATABASE_NAME = "report.db";
    /**
     * Raising this makes onUpgrade drop and recreate the table, which deletes all stored rows.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String TABLE_NAME = "tbl_report";

    /**
     * Maps each allowed column to itself. With this set, SQLiteQueryBuilder rejects requested
     * columns outside _id, url and body, and a null projection selects those three.
     */
    private static HashMap<String, String> projectionMap;

    private static final int MATCH_REPORT = 1;
    private static final int MATCH_REPORT_ID = 2;

    private static final UriMatcher uriMatcher;
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(ReportBaseColumns.AUTHORITY, "report", MATCH_REPORT);
        // # matches only a numeric segment, so a URI such as report/abc gives NO_MATCH.
        uriMatcher.addURI(ReportBaseColumns.AUTHORITY, "report/#", MATCH_REPORT_ID);

        projectionMap = new HashMap<String, String>();
        projectionMap.put(ReportBaseColumns._ID, ReportBaseColumns._ID);
        projectionMap.put(ReportBaseColumns.COLUMN_NAME_URL, ReportBaseColumns.COLUMN_NAME_URL);
        projectionMap.put(ReportBaseColumns.COLUMN_NAME_BODY, ReportBaseColumns.COLUMN_NAME_BODY);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // _id INTEGER PRIMARY KEY aliases SQLite's rowid, so the row id that db.insert returns
            // is the new _id.
            String sql = "CREATE TABLE tbl_report (_id INTEGER PRIMARY KEY,"
                    + "url TEXT,"
                    + "body TEXT"
                    + ");";
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS tbl_report");
            onCreate(db);
        }
    }

    private DatabaseHelper dbHelper;

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;

        switch (uriMatcher.match(uri)) {
            case MATCH_REPORT:
                count = db.delete(TABLE_NAME, where, whereArgs);
                break;
            case MATCH_REPORT_ID:
                // Segment 0 is "report" and segment 1 is the id, which the # pattern limits to
                // digits. The caller's where clause is ANDed in parentheses: report/5 with where
                // url=? becomes _id=5 AND (url=?).
                String id = uri.getPathSegments().get(1);
                count = db.delete(TABLE_NAME, ReportBaseColumns._ID + "=" + id
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }


        // Always notifies the collection URI, whichever URI form was deleted through and even when
        // count is 0.
        getContext().getContentResolver().notifyChange(ReportBaseColumns.CONTENT_URI, null);

        return count;
    }

    @Override
    public String getType(Uri uri) {
        String result;

        switch (uriMatcher.match(uri)) {
            case MATCH_REPORT:
                result = ReportBaseColumns.CONTENT_TYPE;
                break;
            case MATCH_REPORT_ID:
                result = ReportBaseColumns.CONTENT_ITEM_TYPE;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        Uri result;
        // Only the collection URI accepts inserts; a row URI throws.
        if (uriMatcher.match(uri) != MATCH_REPORT) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        ContentValues values;
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        // A row needs both a url key and a body key, though their values may be null. If either
        // key is missing, null is returned and the database is not opened.
        if (!values.containsKey(ReportBaseColumns.COLUMN_NAME_URL)) {
            result = null;
        } else if (!values.containsKey(ReportBaseColumns.COLUMN_NAME_BODY)) {
            result = null;
        } else {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            long rowId = db.insert(TABLE_NAME, null, values);
            // db.insert returns -1 on failure, which gives a null result and no notification.
            if (rowId > 0) {
                result = ContentUris.withAppendedId(ReportBaseColumns.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(result, null);
            } else {
                result = null;
            }
        }

        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE_NAME);

        switch (uriMatcher.match(uri)) {
            case MATCH_REPORT:
                qb.setProjectionMap(projectionMap);
                break;
            case MATCH_REPORT_ID:
                qb.setProjectionMap(projectionMap);
                // Limits the query to the id row. The builder ANDs this with any caller selection.
                qb.appendWhere(ReportBaseColumns._ID + "=" + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        String orderBy;
        // With no sort order given, rows come back in ascending _id order.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = ReportBaseColumns.DEFAULT_SORT_ORDER;
        } else {
            orderBy = sortOrder;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = qb.query(
                db,
                projection,
                selection,
                selectionArgs,
                null,
                null,
                orderBy
        );

        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;

        switch (uriMatcher.match(uri)) {
            case MATCH_REPORT:
                // values go to SQLite unchanged. Unlike insert, there is no check for url or body.
                count = db.update(TABLE_NAME, values, where, whereArgs);
                break;
            case MATCH_REPORT_ID:
                String id = uri.getPathSegments().get(1);
                count = db.update(TABLE_NAME, values, ReportBaseColumns._ID + "=" + id
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Unlike delete, this notifies the URI that was passed in, whether collection or row.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper. The database file is opened, created or upgraded on the first
        // getReadableDatabase or getWritableDatabase call.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }
}
