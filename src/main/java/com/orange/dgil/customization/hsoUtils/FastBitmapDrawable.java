/*
 * Adds nothing of its own; the constructor only passes the bitmap to the home screen's drawable.
 */
package com.orange.dgil.customization.hsoUtils;

import android.graphics.Bitmap;

/**
 * The home screen's FastBitmapDrawable, under the name the gesture customization uses.
 */
public class FastBitmapDrawable extends com.orange.homescreen3x.utils.FastBitmapDrawable {

	public FastBitmapDrawable(Bitmap bitmap) {
		super(bitmap);
	}
}
