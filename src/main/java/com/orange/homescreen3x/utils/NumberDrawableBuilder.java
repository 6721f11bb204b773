/*
 * Subclasses decide how the number looks through drawNumber. The base class renders the source
 * drawable into a new bitmap at its intrinsic size and then calls drawNumber on it. Set the
 * drawable, the position and the number, then call getDrawable.
 */
package com.orange.homescreen3x.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Builds the drawable with a number drawn over it. The number is placed at a position given in
 * percent of the drawable's width and height, and drawn only when it is above zero.
 */
public abstract class NumberDrawableBuilder {
    private Drawable mDrawable;
    private int mNumber;
    private int mPercentX;
    private int mPercentY;

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    public void setNumberPosition(int percentX, int percentY) {
        mPercentX = percentX;
        mPercentY = percentY;
    }

    public void setNumber(int number) {
        mNumber = number;
    }

    public Drawable getDrawable() {
        if (mDrawable == null) {
            return null;
        }
        int w = mDrawable.getIntrinsicWidth();
        int h = mDrawable.getIntrinsicHeight();
        // A number of zero or less, or a drawable with no intrinsic size, returns the source
        // drawable itself rather than a copy.
        if (mNumber <= 0 || w <= 0 || h <= 0) {
            return mDrawable;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This changes the source drawable's own bounds, which stay set after the call.
        mDrawable.setBounds(0, 0, w, h);
        mDrawable.draw(canvas);
        // A 48 by 48 drawable with position 75, 25, for example, puts the number at (36, 12);
        // integer division rounds down.
        drawNumber(canvas, mNumber, w * mPercentX / 100, h * mPercentY / 100, h);
        return new FastBitmapDrawable(bitmap);
    }

    /**
     * Draws the number centred on (x, y) over a drawable of the given height.
     */
    protected abstract void drawNumber(Canvas canvas, int number, int x, int y, int height);
}
