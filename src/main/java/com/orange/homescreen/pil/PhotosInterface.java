/*
 * Declares photo access: intents to share a photo, set it as wallpaper, view it, view external
 * photos or take a new one, and a gallery launch. External photos come back as IPhoto handles,
 * each giving a URI and a scaled thumbnail, and a monitor reports changes to them.
 */
package com.orange.homescreen.pil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.orange.homescreen.pil.base.BasePILMonitor;

import java.util.ArrayList;

public interface PhotosInterface {

	public static interface IPhoto {

		public Uri getUri();

		public Bitmap getThumbnail(int shortSide, int aspectRatio, boolean crop);
	}

	public Intent getSharePhotoIntent(Uri imgUri);

	public Intent getSetAsWallpaperIntent(Uri imgUri);
	
	public Intent getViewExternalPhotosIntent();

	public Intent getViewPhotoIntent(Uri imgUri);

	public Intent getTakeNewIntent();
	
	public void launchGallery(Context context);
	
	public ArrayList<IPhoto> getExternalPhotos(Context ctx);
	
	public BasePILMonitor getExternalPhotosMonitor(Context ctx);
}
