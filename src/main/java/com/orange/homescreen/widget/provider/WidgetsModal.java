/*
 * Static helpers that move widget data between in-memory Widget objects and rows of the widgets
 * content provider. They insert one or many rows, update a row's position or configuration, delete
 * rows, and rebuild widgets and folders from a cursor row through WidgetDBItemInfo. The write
 * paths check positions with the isValid helpers and, for Widget objects, copy the new container,
 * screen and cell into the widget's CellLayout.CellInfo tag so that the tag and the row match. The
 * notify flag picks between the two provider URIs. Resolver exceptions are caught, so a failure
 * shows up as -1, zero or no effect rather than as an exception.
 */
package com.orange.homescreen.widget.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.orange.homescreen.widget.Widget;
import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.WidgetFactory;
import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoManager;
import com.orange.homescreen.widget.WidgetRawData;
import com.orange.homescreen.widget.orange.appfolder.AppFolderWidget;
import com.orange.homescreen.widget.orange.folder.FolderInfo;
import com.orange.homescreen.widget.orange.folder.UserFolderInfo;
import com.orange.homescreen.widget.orange.livefolder.LiveFolderInfo;
import com.orange.homescreen.widget.orange.livefolder.LiveFolderWidget;
import com.orange.homescreen3x.ui.CellLayout;

import java.util.ArrayList;

public class WidgetsModal {

	/**
	 * Range rules shared by the write paths: screen and cell coordinates may be zero or more, and
	 * each span must be at least one, so spanX 0 or cellX -1 fails.
	 */
	private static boolean isValidScreen(int screen) {
		return (screen >= 0);
	}

	private static boolean isValidCellXY(int cellX, int cellY) {
		return (cellX >= 0) && (cellY >= 0);
	}

	private static boolean isValidSpanXY(int spanX, int spanY) {
		return (spanX > 0) && (spanY > 0);
	}

	/**
	 * A null CellInfo counts as invalid, so callers need no separate null check.
	 */
	private static boolean isCellInfoValid(CellLayout.CellInfo cellInfo) {
		return ((cellInfo != null)
				&& isValidScreen(cellInfo.screen)
				&& isValidCellXY(cellInfo.cellX, cellInfo.cellY) && isValidSpanXY(cellInfo.spanX, cellInfo.spanY));
	}

	private static boolean isValidPosition(int screen, int cellX, int cellY) {
		return (isValidScreen(screen) && isValidCellXY(cellX, cellY));
	}

	/**
	 * Add widget to the database and set correct _id
	 * 
	 * @param context
	 * @param widget
	 * @param container
	 * @param screen
	 * @param cellX
	 * @param cellY
	 * @param notify
	 * @return id of widget in databases
	 */
	public static int addWidgetToDatabase(Context context, Widget widget, int container, int screen, int cellX, int cellY, boolean notify) {
		// Every early return below yields -1; only a successful insert replaces it with the new
		// row id.
		int id = -1;
		if ((widget != null) && (context != null)) {
			if (widget.widgetInfo == null) {
				return id;
			}
			CellLayout.CellInfo cellInfo = (CellLayout.CellInfo) widget.getTag();
			if ((cellInfo == null) || !isValidSpanXY(cellInfo.spanX, cellInfo.spanY)) {
				return id;
			}
			if (!isValidPosition(screen, cellX, cellY)) {
				return id;
			}
			// The tag's position is overwritten before the row is built, and the values below are
			// read back from the tag; the span on the tag is kept as is.
			cellInfo.container = container;
			cellInfo.screen = screen;
			cellInfo.cellX = cellX;
			cellInfo.cellY = cellY;

			ContentResolver cr = context.getContentResolver();
			if (cr == null) {
				return id;
			}
			/* Insert into database */
			ContentValues values = new ContentValues();
			values.put("widgetType", widget.widgetInfo.getType());
			values.put("widgetId", widget.widgetInfo.getIdentifier());
			values.put("container", cellInfo.container);
			values.put("screen", cellInfo.screen);
			values.put("cellX", cellInfo.cellX);
			values.put("cellY", cellInfo.cellY);
			values.put("spanX", cellInfo.spanX);
			values.put("spanY", cellInfo.spanY);
			values.put("configuration", widget.encodeConfiguration());

			// constructParams is written only when the widget has construct params; otherwise that
			// column is left out of the insert.
			if (widget.widgetConstructParams != null) {
				values.put("constructParams", widget.widgetConstructParams.encodeParams());
			}

			Uri result = null;
			try {
				result = cr.insert(notify ? WidgetsProvider.WidgetColumns.CONTENT_URI : WidgetsProvider.WidgetColumns.CONTENT_URI_NO_NOTIFICATION, values);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (result != null) {
				// The new id is the second path segment of the returned URI: a two-segment path
				// ending in 42 gives _id 42, which is also stored on the widget.
				widget._id = Integer.parseInt(result.getPathSegments().get(1));
				id = widget._id;
			}
		}
		return id;
	}

	/**
	 * Copies every column of one raw entry as is, without range checks; a null entry gives null.
	 */
	private static ContentValues convertRawToContentValues(WidgetRawData data) {
		ContentValues values = null;
		if (data != null) {
			values = new ContentValues();
			values.put("widgetType", data.widgetType);
			values.put("widgetId", data.widgetId);
			values.put("container", data.container);
			values.put("screen", data.screen);
			values.put("cellX", data.cellX);
			values.put("cellY", data.cellY);
			values.put("spanX", data.spanX);
			values.put("spanY", data.spanY);
			values.put("configuration", data.configuration);
			values.put("constructParams", data.constructParams);
		}
		return values;
	}

	/**
	 * A null or empty list does nothing. Entries are inserted in list order with one bulkInsert
	 * call, and unlike the single-row methods no position or span checks are made.
	 */
	public static void bulkAddRawToDatabase(Context context, ArrayList<WidgetRawData> datas, boolean notify) {
		if ((datas != null) && (context != null)) {
			int count = datas.size();
			if (count > 0) {
				ContentResolver cr = context.getContentResolver();
				if (cr != null) {
					ContentValues[] allValues = new ContentValues[count];
					for (int i = 0; i < count; ++i) {
						WidgetRawData data = datas.get(i);
						allValues[i] = convertRawToContentValues(data);
					}
					try {
						cr.bulkInsert(notify ? WidgetsProvider.WidgetColumns.CONTENT_URI : WidgetsProvider.WidgetColumns.CONTENT_URI_NO_NOTIFICATION, allValues);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}

	public static void addRawToDatabase(Context context, int widgetType, String widgetId, int screen, int cellX, int cellY,
			int spanX, int spanY, String constructParams, byte[] configuration, boolean notify) {
		// A null widgetId, a non-positive span, or a negative screen or cell drops the row without
		// telling the caller.
		if ((widgetId != null) && (context != null)) {
			if (!isValidSpanXY(spanX, spanY)) {
				return;
			}
			if (!isValidPosition(screen, cellX, cellY)) {
				return;
			}
			ContentResolver cr = context.getContentResolver();
			if (cr != null) {
				/* Insert into database */
				ContentValues values = new ContentValues();
				values.put("widgetType", widgetType);
				values.put("widgetId", widgetId);
				values.put("screen", screen);
				values.put("cellX", cellX);
				values.put("cellY", cellY);
				values.put("spanX", spanX);
				values.put("spanY", spanY);
				values.put("configuration", configuration);
				values.put("constructParams", constructParams);

				try {
					cr.insert(notify ? WidgetsProvider.WidgetColumns.CONTENT_URI : WidgetsProvider.WidgetColumns.CONTENT_URI_NO_NOTIFICATION, values);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Update database to take into account that the widget moved
	 * 
	 * @param context
	 * @param widget
	 * @param container
	 * @param screen
	 * @param x
	 * @param y
	 */
	public static void moveWidgetInDatabase(Context context, Widget widget, int container, int screen, int x, int y) {
		// Only widgets that already have a row (_id above INVALID_ID) and a WidgetInfo are moved.
		if ((widget == null) || (context == null) || (widget._id <= Widget.INVALID_ID) || (widget.widgetInfo == null)) { return; }
		/* on the desktop, cell info and position must be valid */
		CellLayout.CellInfo cellInfo = (CellLayout.CellInfo) widget.getTag();
		// For any other container the tag and position checks are skipped and the new values are
		// written as given.
		if (container == -100) {
			if (!isCellInfoValid(cellInfo))
				return;
			if (!isValidPosition(screen, x, y))
				return;
		}
		cellInfo.container = container;
		cellInfo.screen = screen;
		cellInfo.cellX = x;
		cellInfo.cellY = y;
		ContentResolver cr = context.getContentResolver();
		if (cr == null)
			return;
		/* Update database */
		ContentValues values = new ContentValues();
		// Only the position columns change; span, type and configuration stay as they were in the
		// row.
		values.put("container", cellInfo.container);
		values.put("screen", cellInfo.screen);
		values.put("cellX", cellInfo.cellX);
		values.put("cellY", cellInfo.cellY);
		try {
			// Update failures are swallowed without a stack trace.
			cr.update(WidgetsProvider.WidgetColumns.getContentUri(widget._id, true), values, null, null);
		} catch (Exception ex) {
		}
	}

	/**
	 * Delete the given widget from database
	 * 
	 * @param context
	 * @param widget
	 */
	public static void deleteWidgetFromDatabase(Context context, Widget widget) {
		if (widget == null || context == null || widget._id < Widget.INVALID_ID)
			return;
		ContentResolver cr = context.getContentResolver();
		int deleteCount = 0;
		try {
			deleteCount = cr.delete(WidgetsProvider.WidgetColumns.getContentUri(widget._id, true), null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// _id is reset to INVALID_ID only when at least one row was deleted, so a failed delete
		// leaves the widget still pointing at its row.
		if (deleteCount != 0) {
			widget._id = Widget.INVALID_ID;
			CellLayout.CellInfo cellInfo = (CellLayout.CellInfo) widget.getTag();
		}
	}

	/**
	 * Delete lines in database
	 * 
	 * @param context
	 * @param where
	 * @param parameters
	 */
	public static void deleteWidgetFromDatabase(Context context, String where, String[] parameters) {
		if (context == null) { return; }
		ContentResolver cr = context.getContentResolver();
		try {
			// Deletes the rows matching the caller's where clause and arguments through the
			// no-notification URI, logging failures without rethrowing them.
			cr.delete(WidgetsProvider.WidgetColumns.CONTENT_URI_NO_NOTIFICATION, where, parameters);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Update database after the configuration of the widget changed
	 * 
	 * @param context
	 * @param widget
	 */
	public static void updateWidgetConfigurationInDatabase(Context context, Widget widget) {
		// Rewrites only the configuration column from the widget's current encoding; widgets
		// without a row are ignored.
		if ((widget == null) || (context == null) || (widget._id <= Widget.INVALID_ID)) { return; }
		ContentResolver cr = context.getContentResolver();
		if (cr == null) { return; }
		ContentValues values = new ContentValues();
		values.put("configuration", widget.encodeConfiguration());
		try {
			cr.update(WidgetsProvider.WidgetColumns.getContentUri(widget._id, false), values, null, null);
		} catch (Exception ex) {
		}
	}

	/**
	 * Update database with a new configuration of the widget
	 * 
	 * @param context
	 * @param id
	 * @param configuration
	 */
	public static void updateWidgetConfigurationInDatabase(Context context, long id, byte[] configuration) {
		// Any id of 0 or more is accepted; a null configuration or a null context does nothing.
		if ((configuration == null) || (context == null) || (id <= -1)) { return; }
		ContentResolver cr = context.getContentResolver();
		if (cr == null) { return; }
		ContentValues values = new ContentValues();
		values.put("configuration", configuration);
		try {
			cr.update(WidgetsProvider.WidgetColumns.getContentUri(id, false), values, null, null);
		} catch (Exception ex) {

		}
	}

	/**
	 * Returns the number of deleted rows, or 0 if the context is null or the delete throws.
	 */
	public static int clearWidgetDatabase(Context context) {
		int deleteCount = 0;
		if (context == null) { return deleteCount; }
		ContentResolver cr = context.getContentResolver();
		try {
			deleteCount = cr.delete(WidgetsProvider.WidgetColumns.CONTENT_URI_NO_NOTIFICATION, null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return deleteCount;
	}

	public static FolderInfo getFolderInfoById(Context context, long folderId) {
		FolderInfo folderInfo = null;
		if (context != null) {
			ContentResolver cr = context.getContentResolver();
			// The id is formatted into the where clause, so folderId 7 gives _id = '7'.
			String whereClause = String.format("%s = '%d'", "_id", folderId);
			Cursor c = null;
			try {
				c = cr.query(WidgetsProvider.WidgetColumns.CONTENT_URI_NO_NOTIFICATION, WidgetsProvider.WidgetColumns.ALL_COLUMNS, whereClause, null, null);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// A failed query leaves c null and the method returns null. Otherwise only the first
			// matching row is used, and the finally always closes the cursor.
			if (c != null) {
				try {
					if (c.moveToFirst()) {
						WidgetDBItemInfo widgetData = new WidgetDBItemInfo(c);
						if (widgetData != null) {
							folderInfo = createFolderInfoFromDBItemInfo(context, widgetData);
						}
					}
				} finally {
					c.close();
				}
			}
		}
		return folderInfo;
	}

	public static FolderInfo createFolderInfoFromDBItemInfo(Context context, WidgetDBItemInfo dbWidgetInfo) {
		FolderInfo item = null;
		if ((context != null) && (dbWidgetInfo != null)) {
			if (dbWidgetInfo.widgetId == null)
				return item;
			// The folder kind is chosen by the exact widgetId string; any other id gives null.
			if (dbWidgetInfo.widgetId.equals("AppFolder")) {
				item = new UserFolderInfo();
				AppFolderWidget.decodeAndfillFolderInfo(context, (UserFolderInfo) item, dbWidgetInfo.configuration);
			} else if (dbWidgetInfo.widgetId.equals("LiveFolder")) {
				item = new LiveFolderInfo();
				LiveFolderWidget.decodeAndfillFolderInfo(context, (LiveFolderInfo) item, dbWidgetInfo.configuration);
			}
			// Both folder kinds take the row id as _id and start closed.
			if (item != null) {
				item._id = dbWidgetInfo.id;
				item.opened = false;
			}
		}
		return item;
	}

	public static Widget createWidgetFromDBItemInfo(WidgetDBItemInfo dbWidgetInfo) {
		if (dbWidgetInfo == null)
			return null;

		// The row's position goes into a fresh CellInfo marked valid; container is narrowed from
		// long to int.
		CellLayout.CellInfo cellInfo = new CellLayout.CellInfo();
		cellInfo.container = (int) dbWidgetInfo.container;
		cellInfo.screen = dbWidgetInfo.screen;
		cellInfo.cellX = dbWidgetInfo.cellX;
		cellInfo.cellY = dbWidgetInfo.cellY;
		cellInfo.spanX = dbWidgetInfo.spanX;
		cellInfo.spanY = dbWidgetInfo.spanY;
		cellInfo.valid = true;
		// An unknown type and id pair, or a factory that makes no widget, makes the whole call
		// return null.
		WidgetInfo widgetInfo = WidgetInfoManager.getWidgetInfo(dbWidgetInfo.widgetType, dbWidgetInfo.widgetId);
		if (widgetInfo == null)
			return null;
		WidgetConstructParams constructParams = widgetInfo.generateConstructParams(dbWidgetInfo.constructParams);
		Widget widget = WidgetFactory.createWidget(constructParams);
		if (widget == null)
			return null;
		widget._id = dbWidgetInfo.id;
		widget.decodeConfiguration(dbWidgetInfo.configuration);
		// Tag and widget are linked both ways: the widget's tag is the CellInfo, and the
		// CellInfo's cell is the widget.
		widget.setTag(cellInfo);
		cellInfo.cell = widget;
		return widget;
	}

	/**
	 * Holds one provider row as plain public fields; container defaults to -1 and the others to
	 * zero or null until setCursor fills them.
	 */
	public static class WidgetDBItemInfo {

		public static final int NO_ID = -1;

		public long container = -1L;
		public int id;
		public int screen;
		public int cellX;
		public int cellY;
		public int spanX;
		public int spanY;
		public int widgetType;
		public String widgetId;
		public byte[] configuration;
		public String constructParams;

		public WidgetDBItemInfo() {

		}

		public WidgetDBItemInfo(Cursor cursor) {
			setCursor(cursor);
		}

		/**
		 * Reads the cursor's current row, so the caller must first move the cursor onto a row, as
		 * getFolderInfoById does with moveToFirst. If any expected column is missing, the
		 * exception is logged and no field changes; a null cursor also leaves the fields as they
		 * were.
		 */
		public void setCursor(Cursor cursor) {
			if (cursor == null)
				return;

			int colId, colWType, colWId, colParams, colContainer, colScreen, colCellX, colCellY, colSpanX, colSpanY, colConfig;
			try {
				colId = cursor.getColumnIndexOrThrow("_id");

				colWType = cursor.getColumnIndexOrThrow("widgetType");
				colWId = cursor.getColumnIndexOrThrow("widgetId");
				colParams = cursor.getColumnIndexOrThrow("constructParams");

				colContainer = cursor.getColumnIndexOrThrow("container");
				colScreen = cursor.getColumnIndexOrThrow("screen");

				colCellX = cursor.getColumnIndexOrThrow("cellX");
				colCellY = cursor.getColumnIndexOrThrow("cellY");

				colSpanX = cursor.getColumnIndexOrThrow("spanX");
				colSpanY = cursor.getColumnIndexOrThrow("spanY");

				colConfig = cursor.getColumnIndexOrThrow("configuration");
			} catch (Exception ex) {
				ex.printStackTrace();
				return;
			}

			this.id = cursor.getInt(colId);

			this.widgetType = cursor.getInt(colWType);
			this.widgetId = cursor.getString(colWId);
			this.constructParams = cursor.getString(colParams);

			this.container = cursor.getLong(colContainer);
			this.screen = cursor.getInt(colScreen);

			this.cellX = cursor.getInt(colCellX);
			this.cellY = cursor.getInt(colCellY);

			this.spanX = cursor.getInt(colSpanX);
			this.spanY = cursor.getInt(colSpanY);

			this.configuration = cursor.getBlob(colConfig);
		}
	}

	/**
	 * Holds a row plus the rows of the items it contains. remove matches by equals, which
	 * WidgetDBItemInfo does not override, so only the same object is removed.
	 */
	public static class FolderWidgetDBItemInfo extends WidgetDBItemInfo {
		public ArrayList<WidgetDBItemInfo> contents = new ArrayList<WidgetDBItemInfo>();

		public FolderWidgetDBItemInfo() {
			super();
		}

		public FolderWidgetDBItemInfo(Cursor cursor) {
			super(cursor);
		}

		public void add(WidgetDBItemInfo widget) {
			contents.add(widget);
		}

		public void remove(WidgetDBItemInfo widget) {
			contents.remove(widget);
		}
	}
}
