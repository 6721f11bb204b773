/*
 * Declares wallpaper control for a window: scroll offsets and offset steps, desired dimensions,
 * reading and setting a bitmap, and launching a picker or getting its intent. It also offers a
 * change monitor and sending a command with coordinates and extras.
 */
package com.orange.homescreen.pil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;

import com.orange.homescreen.pil.base.BasePILMonitor;

public interface WallpaperInterface {

	/**
	 * These are action strings for sendWallpaperCommand. They equal the platform WallpaperManager
	 * command strings for a tap and for a drop on the home screen.
	 */
	public final static String WALLPAPER_COMMAND_TAP  = "android.wallpaper.tap";
	
	public final static String WALLPAPER_COMMAND_HOME_DROP = "android.home.drop";

	public void setWallpaperOffsets(Context ctx, IBinder windowToken, float xOffset, float yOffset);
	
	public void setWallpaperOffsetSteps(Context ctx, float xStep, float yStep);
	
	public void suggestDesiredDimensions(Context ctx, int minimumWidth, int minimumHeight);

	public Bitmap getWallpaper(Context ctx);

	public boolean setWallpaper(Context ctx, Bitmap bitmap);

	public void launchWallpaper(Context ctx);
	
	public Intent getWallpaperIntent();
	
	public BasePILMonitor getWallpaperMonitor(Context ctx);
	
	public void sendWallpaperCommand(Context ctx, IBinder windowToken, String action, int x, int y, int z, Bundle extras);
}
