/*
 * Routes wallpaper requests to whatever activity handles a custom apply-wallpaper action, in place
 * of the Android 2.1 behaviour. getWallpaperIntent and launchWallpaper share one static intent, so
 * both target the same action and flags.
 */
package com.orange.homescreen.pil.ztebladeimpl;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.orange.homescreen.pil.utils.ActivityLauncher;

/**
 * The implementation of {@code WallpaperInterface} on ZTE Blade.<br/>
 * 
 */
public class WallpaperInterfaceImpl extends com.orange.homescreen.pil.android21impl.WallpaperInterfaceImpl {
	public static final Intent SET_WALLPAPER = new Intent("android.intent.action.APPLY_WALLPAPER_TO").addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT).addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
	
	@Override
	public Intent getWallpaperIntent()
	{
		// The shared static instance is returned, not a copy, so a caller that changes it also
		// changes what launchWallpaper sends.
		return SET_WALLPAPER;
	}
	
	/**
	 * Launch wallpaper settings.<br/>
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void launchWallpaper(Context context)
	{
		Log.d(getClass().getSimpleName(), String.format("launchWallpaper(): SET_WALLPAPER(%s)", SET_WALLPAPER));
		ActivityLauncher.launchActivity(SET_WALLPAPER);
	}
}
