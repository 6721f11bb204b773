/*
 * Overrides the default photo interface so that setting a photo as wallpaper targets one fixed
 * wallpaper activity by explicit class name.
 */
package com.orange.homescreen.pil.gigabytecodfishimpl;

import android.content.Intent;
import android.net.Uri;

public class PhotosInterfaceImpl extends com.orange.homescreen.pil.defaultimpl.PhotosInterfaceImpl {
	private static final String WALLPAPER_PACKAGE_NAME = "com.android.camera";
	private static final String WALLPAPER_ACTIVITY_NAME = "com.android.camera.Wallpaper";

	@Override
	public Intent getSetAsWallpaperIntent(Uri photo) {
		Intent i = new Intent(Intent.ACTION_ATTACH_DATA);
		i.setData(photo);
		// Because the component is explicit, the intent resolves only if that package and activity
		// exist.
		i.setClassName(WALLPAPER_PACKAGE_NAME, WALLPAPER_ACTIVITY_NAME);
		return i;
	}
}
