/*
 * Gives the number builder a text look in the typeface passed in, with the paint centred so that x
 * is the middle of the text.
 */
package com.orange.homescreen3x.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Draws the number as white text, a third of the drawable's height.
 */
public class TextNumberDrawableBuilder extends NumberDrawableBuilder {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextNumberDrawableBuilder(Typeface typeface) {
        mPaint.setTypeface(typeface);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void drawNumber(Canvas canvas, int number, int x, int y, int height) {
        // A 48-pixel-high drawable, for example, gives 16-pixel text.
        mPaint.setTextSize(height / 3f);
        // ascent is negative and descent positive, so this moves the baseline down by half the
        // text height to centre the text on y.
        canvas.drawText(String.valueOf(number), x, y - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
    }
}
