/*
 * Forwards wallpaper commands, offsets, offset steps and size hints to the platform
 * WallpaperManager of the given context. Each method gets the manager through one private helper.
 * Each does nothing when the context is null, so callers need no null check of their own.
 */
package com.orange.homescreen.pil.android21impl;

import android.app.WallpaperManager;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

public class WallpaperInterfaceImpl extends com.orange.homescreen.pil.defaultimpl.WallpaperInterfaceImpl {

	/**
	 * Returns null for a null context. The public methods test only this null.
	 */
	private WallpaperManager getWallpaperManager(Context context) {
		WallpaperManager wpmgr = null;
		if (context != null) {
			wpmgr = WallpaperManager.getInstance(context);
		}
		return wpmgr;
	}

	@Override
	public void sendWallpaperCommand(Context context, IBinder windowToken, String action, int x, int y, int z, Bundle extras){
		WallpaperManager wpmgr = getWallpaperManager(context);
		if (wpmgr != null)
			wpmgr.sendWallpaperCommand(windowToken, action, x, y, z, extras);
	}

	@Override
	public void setWallpaperOffsetSteps(Context context, float xStep, float yStep) {
		WallpaperManager wpmgr = getWallpaperManager(context);
		if (wpmgr != null)
			wpmgr.setWallpaperOffsetSteps(xStep, yStep);
	}

	@Override
	public void setWallpaperOffsets(Context context, IBinder windowToken, float xOffset, float yOffset) {
		WallpaperManager wpmgr = getWallpaperManager(context);
		if (wpmgr != null)
			wpmgr.setWallpaperOffsets(windowToken, xOffset, yOffset);
	}

	@Override
	public void suggestDesiredDimensions(Context context, int minimumWidth, int minimumHeight)
	{
		WallpaperManager wpmgr = getWallpaperManager(context);
		if (wpmgr != null) {
			// suggestDesiredDimensions can throw SecurityException when the size-hint permission
			// is missing. It is caught and printed, so only the hint is lost.
			try {
				wpmgr.suggestDesiredDimensions(minimumWidth, minimumHeight);
			} catch (SecurityException ex) {
				ex.printStackTrace();
			}
		}
	}
}
