/*
 * Bitmap and icon helpers for views. Icon thumbnails are delegated to the home screen's Utilities,
 * and centerToFit scales a bitmap so that it covers a target box.
 */
package com.orange.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.orange.homescreen3x.utils.Utilities;

public class GraphicsHelper {

	public static Drawable createIconThumbnail(Drawable icon, Context context) {
		return Utilities.createIconThumbnail(icon, context);
	}

	/**
	 * Scales the bitmap, keeping its aspect ratio, to the smallest size that covers width x
	 * height. The bitmap is returned as it is when that size would be empty.
	 */
	public static Bitmap centerToFit(Bitmap bitmap, int width, int height, Context context) {
		// The larger ratio makes the result cover the box rather than fit inside it. For example,
		// a 200x100 bitmap and a 50x50 box give max(0.25, 0.5) = 0.5, so the result is 100x50.
		float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		int w = Math.round(bitmap.getWidth() * scale);
		int h = Math.round(bitmap.getHeight() * scale);
		if (w <= 0 || h <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}
}
