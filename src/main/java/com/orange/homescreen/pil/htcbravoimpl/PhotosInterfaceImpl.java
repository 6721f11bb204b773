/*
 * Replaces the inherited wallpaper intent with an ATTACH_DATA intent for the given photo, sent
 * explicitly to one named wallpaper activity instead of letting the system choose a handler.
 */
package com.orange.homescreen.pil.htcbravoimpl;

import android.content.Intent;
import android.net.Uri;

public class PhotosInterfaceImpl extends com.orange.homescreen.pil.android21impl.PhotosInterfaceImpl {
	private static final String WALLPAPER_PACKAGE_NAME = "com.htc.album";
	private static final String WALLPAPER_ACTIVITY_NAME = "com.htc.album.Wallpaper";

	@Override
	public Intent getSetAsWallpaperIntent(Uri photo) {
		Intent i = new Intent(Intent.ACTION_ATTACH_DATA);
		i.setData(photo);
		i.setClassName(WALLPAPER_PACKAGE_NAME, WALLPAPER_ACTIVITY_NAME);
		return i;
	}
}
