package com.orange.homescreen.widget.orange.livefolder;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.orange.homescreen.widget.orange.OrangeWidget;
import com.orange.homescreen.widget.orange.folder.FolderInfo;

/**
 * Represents a live folder.
 */
public class LiveFolderInfo extends FolderInfo {
	/**
	 * The no-argument form leaves orangeWidget null.
	 */
	public LiveFolderInfo() {
		this(null);
	}

	/**
	 * @param orangeWidget
	 */
	LiveFolderInfo(OrangeWidget orangeWidget) {
		// LiveFolderWidget passes itself here in getFolderInfo and in the click handler.
		this.orangeWidget = orangeWidget;
	}
	
	/**
	 * The intent used to query the cursor.
	 */
	public Intent baseIntent;

	/**
	 * The uri used to query the cursor.
	 */
	public Uri uri;

	/**
	 * The live folder display mode
	 */
	public int displayMode;
	
	/**
	 * Used for packagemanager to load custom icons. 
	 */
	Intent.ShortcutIconResource iconResource;

	/**
	 * The live folder icon
	 */
	Drawable icon;
	
	/**
	 * Indicates whether the folder is filtered or not.
	 */
	boolean filtered;
}
