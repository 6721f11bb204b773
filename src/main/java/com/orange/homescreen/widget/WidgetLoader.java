/*
 * Reads the stored widget rows, sorted by screen, cellX and cellY, and hands each top-level item
 * to a callback. A row is top-level when its container is -100. Rows typed "AppFolder", and
 * shortcut rows whose container is not -100, are gathered into folder objects kept in mFolders and
 * keyed by id. Folders go to the callback only after the cursor is closed, so each folder already
 * holds all its shortcuts when it is reported. mFolders is cleared at the start of each load, so
 * the map only reflects the latest call.
 */
package com.orange.homescreen.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.orange.homescreen.widget.provider.WidgetsModal.FolderWidgetDBItemInfo;
import com.orange.homescreen.widget.provider.WidgetsModal.WidgetDBItemInfo;
import com.orange.homescreen.widget.provider.WidgetsProvider;

import java.util.HashMap;

public class WidgetLoader {
	public interface WidgetLoaderCallbacks {
		public void onWidgetLoaded(WidgetLoader loader, WidgetDBItemInfo widget);
	}
	
	protected Context mContext;
	/**
	 * Folder objects from the current load, keyed by the folder row's id, which is the value
	 * shortcut rows store in container.
	 */
	private final HashMap<Long, FolderWidgetDBItemInfo> mFolders = new HashMap<Long, FolderWidgetDBItemInfo>();
	
	public WidgetLoader(Context context) {
		super();
		
		mContext = context;
	}
	
	public void loadWidgets(WidgetLoaderCallbacks callbacks) {
		if (mContext == null) {
			return;
		}
		
		ContentResolver contentResolver = mContext.getContentResolver();
		if (contentResolver == null) {
			return;
		}
		
		mFolders.clear();
		
		final Uri contentUri = WidgetsProvider.WidgetColumns.CONTENT_URI;
		
		Cursor c = null;
		try {
			// If the query throws, the trace is printed and c stays null, so this load makes no
			// callbacks at all, not even for folders.
			c = contentResolver.query(contentUri, WidgetsProvider.WidgetColumns.ALL_COLUMNS,
					null, null, "screen ASC, cellX ASC, cellY ASC");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (c != null) {
			if (c.moveToFirst() == true) {
				do {
					WidgetDBItemInfo widget = new WidgetDBItemInfo(c);
					if (widget != null) {
						// A folder row may come after shortcuts that point at it, because rows are
						// sorted by position and not by kind. The placeholder created for those
						// shortcuts is then reused here, and its own fields are filled from the
						// row.
						if (widget.widgetId.equalsIgnoreCase("AppFolder")) {
							// find or make folder from mFolders
							FolderWidgetDBItemInfo folder =
									findOrMakeUserFolder(mFolders, widget.id);
							folder.setCursor(c);
							widget = folder;
						} else if (widget.widgetId.equalsIgnoreCase("AppShortcut") ||
								   widget.widgetId.equalsIgnoreCase("CustomShortcut")) {
							// shortcuts outside the desktop belong to a folder
							if (widget.container != -100) {
								FolderWidgetDBItemInfo folder =
										findOrMakeUserFolder(mFolders, widget.container);
								folder.add(widget);
							}
						}
						
						// Folders are skipped here because notifyFolders reports them; letting
						// them through would report them twice. Shortcuts inside a folder fail the
						// container test and are never reported on their own.
						if (callbacks != null && widget.container == -100 && !(widget instanceof FolderWidgetDBItemInfo)) {
							callbacks.onWidgetLoaded(this, widget);
						}
					}
				} while (c.moveToNext() == true);
			}
			// Folders are reported after the close, once every row has been read.
			c.close();
			
			notifyFolders(callbacks);
		}
	}
	//功能是找到一个匹配的folder，如果匹配没成功，则自己创建一个对象
	public static FolderWidgetDBItemInfo findOrMakeUserFolder(HashMap<Long, FolderWidgetDBItemInfo> folders, long id) {
		// See if a placeholder was created for us already
		FolderWidgetDBItemInfo folder = folders.get(id);
		// Returns the folder stored under id, or stores and returns a new empty one. Example: a
		// shortcut with container 7 is read before folder row 7, so an empty folder is made under
		// key 7 and the shortcut is added. When row 7 arrives, the same object is found and filled
		// from the cursor.
		if (folder == null || !(folder instanceof FolderWidgetDBItemInfo)) {
			// No placeholder -- create a new instance
			folder = new FolderWidgetDBItemInfo();
			folders.put(id, folder);
		}
		
		return folder;
	}
	
	private void notifyFolders(WidgetLoaderCallbacks callbacks) {
		// HashMap order is unspecified, so folders are not reported in screen or cell order, and
		// only folders whose own container is -100 are reported.
		for (FolderWidgetDBItemInfo folder : mFolders.values()) {
			if (callbacks != null && folder.container == -100) {
				callbacks.onWidgetLoaded(this, folder);
			}
		}
	}	
}
