/*
 * Constants shared by ReportContentProvider and its callers: the authority, the content URI of the
 * report collection, the collection and item MIME types, and the url and body column names,
 * alongside _ID from BaseColumns.
 */
package com.torrono.imusic.kalaok.report;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ReportBaseColumns implements BaseColumns {
    /**
     * SQLite matches column names without regard to case, so this sorts by _id.
     */
    public static final String DEFAULT_SORT_ORDER = "_ID ASC";
    public static final String AUTHORITY = "com.torrono.imusic.kalaok.report.ReportContentProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/report");
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.report";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.google.report";
    public static final String COLUMN_NAME_URL = "url";
    public static final String COLUMN_NAME_BODY = "body";
}
