/*
 * Stores home screen items in one SQLite table and serves them through a content provider. Every
 * call maps its URI through sUriMatcher: the table URI addresses all rows, an item URI adds an
 * "_id" condition built by whereOf and argsOf, and any other URI throws. Writes that change rows
 * then call notifyChange, which stays silent when the URI carries notify=false, so many writes can
 * run without waking observers for each. The database itself is opened through DatabaseHelper on
 * the first query or write.
 */
package com.orange.homescreen.widget.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Holds the rows of the home screen's items: one table, one row per widget, folder or folder
 * shortcut. Writes through a URI whose "notify" parameter is "false" notify no observer.
 */
public class WidgetsProvider extends ContentProvider {

	static final String AUTHORITY = "com.orange.homescreen.widgets";
	static final String TABLE_WIDGETS = "widgets";
	static final String DATABASE_NAME = "widgets.db";
	static final int DATABASE_VERSION = 1;
	static final String PARAMETER_NOTIFY = "notify";

	private static final int WIDGETS = 1;
	private static final int WIDGET_ID = 2;
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sUriMatcher.addURI(AUTHORITY, TABLE_WIDGETS, WIDGETS);
		sUriMatcher.addURI(AUTHORITY, TABLE_WIDGETS + "/*", WIDGET_ID);
	}

	public static final class WidgetColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_WIDGETS);

		public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://" + AUTHORITY + "/" + TABLE_WIDGETS
				+ "?" + PARAMETER_NOTIFY + "=false");

		public static final String[] ALL_COLUMNS = { "_id", "widgetType", "widgetId", "container", "screen",
				"cellX", "cellY", "spanX", "spanY", "configuration", "constructParams" };

		/**
		 * The URI of one row: content://authority/widgets/id.
		 */
		public static Uri getContentUri(long id, boolean notify) {
			// Example: id 7 with notify false gives ".../widgets/7?notify=false". With notify true
			// the query part is left off, and notifyChange treats a missing parameter as a request
			// to notify.
			return Uri.parse("content://" + AUTHORITY + "/" + TABLE_WIDGETS + "/" + id
					+ (notify ? "" : "?" + PARAMETER_NOTIFY + "=false"));
		}
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// AUTOINCREMENT: the id of a deleted row is never given to a new one.
			db.execSQL("CREATE TABLE " + TABLE_WIDGETS + " ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "widgetType INTEGER, "
					+ "widgetId TEXT, "
					+ "container INTEGER DEFAULT -100, "
					+ "screen INTEGER, "
					+ "cellX INTEGER, "
					+ "cellY INTEGER, "
					+ "spanX INTEGER, "
					+ "spanY INTEGER, "
					+ "configuration BLOB, "
					+ "constructParams TEXT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private DatabaseHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * An item URI restricts where to its row.
	 */
	private static String whereOf(Uri uri, String where) {
		switch (sUriMatcher.match(uri)) {
		case WIDGETS:
			return where;
		case WIDGET_ID:
			// concatenateWhere puts "_id=?" first, which is why argsOf puts the id first among the
			// arguments. For widgets/42 with where "screen=?", the result is "(_id=?) AND
			// (screen=?)".
			return DatabaseUtils.concatenateWhere("_id=?", where);
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	private static void checkTableUri(Uri uri) {
		// Inserts accept only the table URI; an item URI throws, because the new row's id comes
		// from the database.
		if (sUriMatcher.match(uri) != WIDGETS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	private static String[] argsOf(Uri uri, String[] whereArgs) {
		if (sUriMatcher.match(uri) == WIDGET_ID) {
			// The id is the last path segment; in the example above the arguments become {"42",
			// "1"}, matching the order of the placeholders.
			String[] idArg = { uri.getLastPathSegment() };
			return (whereArgs == null) ? idArg : DatabaseUtils.appendSelectionArgs(idArg, whereArgs);
		}
		return whereArgs;
	}

	private void notifyChange(Uri uri) {
		// Any value other than exactly "false", including no parameter at all, leads to a
		// notification.
		if (!"false".equals(uri.getQueryParameter(PARAMETER_NOTIFY))) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		// Reads never notify; an item URI narrows the selection just as it does in update and
		// delete.
		return db.query(TABLE_WIDGETS, projection, whereOf(uri, selection), argsOf(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		checkTableUri(uri);
		long rowId = mOpenHelper.getWritableDatabase().insert(TABLE_WIDGETS, null, values);
		// A negative row id means SQLite refused the row; null is returned and observers hear
		// nothing.
		if (rowId < 0) {
			return null;
		}
		notifyChange(uri);
		// The returned item URI always asks for notification, even when the insert URI did not.
		return WidgetColumns.getContentUri(rowId, true);
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		checkTableUri(uri);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = 0;
		// One transaction covers the whole array, so all stored rows are committed together.
		db.beginTransaction();
		try {
			for (ContentValues value : values) {
				// Null entries and rows that SQLite refuses are skipped rather than failing the
				// batch; count reports only the rows stored.
				if (value != null && db.insert(TABLE_WIDGETS, null, value) >= 0) {
					count++;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Observers are told once for the whole batch, even when count is zero.
		notifyChange(uri);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().update(TABLE_WIDGETS, values, whereOf(uri, selection),
				argsOf(uri, selectionArgs));
		// Updates and deletes that touch no row stay silent.
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(TABLE_WIDGETS, whereOf(uri, selection),
				argsOf(uri, selectionArgs));
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}
}
