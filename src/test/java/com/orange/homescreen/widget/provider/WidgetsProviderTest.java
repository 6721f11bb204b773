/*
 * Checks the widget provider's change notifications and row handling. An observer on CONTENT_URI
 * and its descendants counts notifications: writes through CONTENT_URI_NO_NOTIFICATION or
 * getContentUri(id, false) must not add to the count, and writes through CONTENT_URI or
 * getContentUri(id, true) must. The same test also checks deletes of missing rows, null entries in
 * a bulk insert and the default container.
 */
package com.orange.homescreen.widget.provider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.orange.homescreen.widget.provider.WidgetsProvider.WidgetColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetsProviderTest {

	private final ContentResolver mResolver = RuntimeEnvironment.getApplication().getContentResolver();

	private int mChanges;

	private static ContentValues row(String widgetId) {
		ContentValues values = new ContentValues();
		values.put("widgetType", 1);
		values.put("widgetId", widgetId);
		return values;
	}

	/**
	 * The provider returns the new row's URI; its second path segment is the id.
	 */
	private long insert(Uri uri, String widgetId) {
		return Long.parseLong(mResolver.insert(uri, row(widgetId)).getPathSegments().get(1));
	}

	@Test
	public void writesNotifyOnlyThroughTheNotifyingUrisAndIdsAreNotReused() {
		// Notifications are delivered on the main looper, which is why each check idles it first.
		mResolver.registerContentObserver(WidgetColumns.CONTENT_URI, true, new ContentObserver(new Handler(Looper.getMainLooper())) {
			@Override
			public void onChange(boolean selfChange) {
				mChanges++;
			}
		});

		long first = insert(WidgetColumns.CONTENT_URI_NO_NOTIFICATION, "a");
		// The first delete removes the row; the second, by the same id through the notifying URI,
		// finds nothing and returns 0.
		assertEquals(1, mResolver.delete(WidgetColumns.getContentUri(first, false), null, null));
		assertEquals(0, mResolver.delete(WidgetColumns.getContentUri(first, true), null, null));
		// a widget already deleted asks again with id -1
		assertEquals(0, mResolver.delete(WidgetColumns.getContentUri(-1, true), null, null));
		// Three values with a null in the middle insert only the two real rows.
		assertEquals(2, mResolver.bulkInsert(WidgetColumns.CONTENT_URI_NO_NOTIFICATION, new ContentValues[] { row("b"), null, row("c") }));
		// Runs any pending notifications, so a count of 0 shows that none of the writes above
		// notified.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, mChanges);

		long last = insert(WidgetColumns.CONTENT_URI, "d");
		ContentValues moved = new ContentValues();
		moved.put("screen", 2);
		mResolver.update(WidgetColumns.getContentUri(last, true), moved, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		// The insert and the update each notify once, making 2.
		assertEquals(2, mChanges);

		Cursor c = mResolver.query(WidgetColumns.CONTENT_URI, WidgetColumns.ALL_COLUMNS, "screen = ?", new String[] { "2" }, null);
		c.moveToFirst();
		assertEquals(1, c.getCount());
		assertEquals("d", c.getString(c.getColumnIndexOrThrow("widgetId")));
		// The row was inserted without a container, and it reads back as -100.
		assertEquals(-100, c.getInt(c.getColumnIndexOrThrow("container")));
		c.close();
		// The row deleted by id stays gone when it is queried by that id.
		c = mResolver.query(WidgetColumns.getContentUri(first, false), null, null, null, null);
		assertEquals(0, c.getCount());
		c.close();
	}
}
