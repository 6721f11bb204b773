/*
 * Builds the set-as-wallpaper intent: an ATTACH_DATA action that carries the photo URI and names
 * one gallery activity explicitly.
 */
package com.orange.homescreen.pil.android21impl;

import android.content.Intent;
import android.net.Uri;

public class PhotosInterfaceImpl extends com.orange.homescreen.pil.defaultimpl.PhotosInterfaceImpl {
    private final static String WALLPAPER_ACTIVITY_NAME = "com.cooliris.media.Photographs";
    private final static String WALLPAPER_PACKAGE_NAME = "com.cooliris.media";

    @Override
    public Intent getSetAsWallpaperIntent(Uri photo) {
        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
        intent.setData(photo);
        // Because setClassName fixes the target, no chooser is shown and only that activity can
        // take the intent.
        intent.setClassName(WALLPAPER_PACKAGE_NAME, WALLPAPER_ACTIVITY_NAME);
        return intent;
    }
}
