package com.orange.homescreen.pil.se23impl;

import android.content.Intent;
import android.net.Uri;

/**
 * An instance of PhotosInterfaceImpl is an interface to get information from Photos application in Sony Ericsson devices.
 * 
 */
public class PhotosInterfaceImpl extends com.orange.homescreen.pil.defaultimpl.PhotosInterfaceImpl {

	private static final String WALLPAPER_PACKAGE_NAME = "com.sonyericsson.gallery";
	private static final String WALLPAPER_ACTIVITY_NAME = "com.sonyericsson.gallery.Photographs";

	/**
	 * Returns an intent that hands the given photo to the gallery's wallpaper activity.
	 */
	@Override
	public Intent getSetAsWallpaperIntent(Uri photo)
	{
		// ATTACH_DATA carries the photo as data to the named gallery activity, which must be
		// installed for the intent to resolve.
		Intent i1 = new Intent(Intent.ACTION_ATTACH_DATA);
		i1.setData(photo);
		i1.setClassName(WALLPAPER_PACKAGE_NAME, WALLPAPER_ACTIVITY_NAME);

		return i1;
	}

}
