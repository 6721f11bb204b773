/*
 * Wraps a bitmap as a Drawable that scales it, with bitmap filtering, to whatever bounds it is
 * given; Utilities and NumberDrawableBuilder return their rendered bitmaps in it.
 */
package com.orange.homescreen3x.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Draws its bitmap in its bounds; its intrinsic size is the bitmap's size.
 */
public class FastBitmapDrawable extends Drawable {
    private Bitmap mBitmap;
    private Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public FastBitmapDrawable(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // A null source rect draws the whole bitmap, stretched to the bounds.
        canvas.drawBitmap(mBitmap, null, getBounds(), mPaint);
    }

    @Override
    public int getOpacity() {
        // Always reports translucent, whatever the bitmap holds.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter only change the paint, so they take effect from the next draw.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap.getHeight();
    }
}
