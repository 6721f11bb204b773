package com.orange.homescreen.pil.seimpl;

import android.content.Intent;
import android.net.Uri;

/**
 * An instance of PhotosInterfaceImpl is an interface to get information from Photos application in Sony Ericsson devices.
 * 
 */
public class PhotosInterfaceImpl extends com.orange.homescreen.pil.defaultimpl.PhotosInterfaceImpl {
	
	private static final String WALLPAPER_PACKAGE_NAME = "com.sonyericsson.camera";
	private static final String WALLPAPER_ACTIVITY_NAME = "com.sonyericsson.album.wallpaper.Wallpaper";
	
	/**
	 * In this implementation, we want an intent that allow to directly select the photo
	 */
	@Override
	public Intent getSetAsWallpaperIntent(Uri photo) {
		
		Intent i1 = new Intent(Intent.ACTION_ATTACH_DATA);
		i1.setData(photo);
		// The wallpaper activity lives in the camera package, so both names must match that
		// installed app for the intent to resolve.
		i1.setClassName(WALLPAPER_PACKAGE_NAME, WALLPAPER_ACTIVITY_NAME);
		
        return i1;
	}
	
	
}
