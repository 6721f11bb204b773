/*
 * Resizes icons and bitmaps to the launcher icon size read from the platform dimension
 * app_icon_size. Thumbnails keep the aspect ratio and are rendered into new bitmaps wrapped in
 * FastBitmapDrawable; createIconBitmap instead stretches the icon to a square.
 */
package com.orange.homescreen3x.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class Utilities {

    /**
     * Fits the icon into the launcher icon size, keeping its aspect ratio.
     */
    public static Drawable createIconThumbnail(Drawable icon, Context context) {
        int size = getIconSize(context);
        return createIconThumbnail(icon, context, size, size);
    }

    /**
     * Fits the icon into width x height, keeping its aspect ratio. An icon without an intrinsic
     * size (a color or a shape) is returned as it is.
     */
    public static Drawable createIconThumbnail(Drawable icon, Context context, int width, int height) {
        int w = icon == null ? 0 : icon.getIntrinsicWidth();
        int h = icon == null ? 0 : icon.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            return icon;
        }
        // The smaller ratio keeps both sides inside the box; for example, a 100 by 50 icon fitted
        // into 48 by 48 gives scale 0.48 and a 48 by 24 bitmap.
        float scale = Math.min((float) width / w, (float) height / h);
        // Math.max keeps each side at least one pixel when scaling would round it to zero.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (w * scale)),
                Math.max(1, (int) (h * scale)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The canvas does the scaling, so the icon is drawn at its intrinsic bounds and lands at
        // the reduced size.
        canvas.scale(scale, scale);
        icon.setBounds(0, 0, w, h);
        icon.draw(canvas);
        return new FastBitmapDrawable(bitmap);
    }

    /**
     * Draws the icon over a square bitmap of the launcher icon size.
     */
    public static Bitmap createIconBitmap(Drawable icon, Context context) {
        int size = getIconSize(context);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Bounds are set to the square, so an icon that is not square gets stretched.
        icon.setBounds(0, 0, size, size);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Fits the bitmap into the launcher icon size, keeping its aspect ratio.
     */
    public static Bitmap createBitmapThumbnail(Bitmap bitmap, Context context) {
        Drawable thumbnail = createIconThumbnail(new FastBitmapDrawable(bitmap), context);
        // The cast holds both ways: a bitmap with a size comes back as a new FastBitmapDrawable,
        // and one without a size comes back as the wrapper passed in.
        return ((FastBitmapDrawable) thumbnail).getBitmap();
    }

    private static int getIconSize(Context context) {
        return context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
    }
}
