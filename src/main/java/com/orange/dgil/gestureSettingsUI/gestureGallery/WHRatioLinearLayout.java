/*
 * A LinearLayout that, once given a nonzero width-to-height ratio, measures itself to an exact box
 * that keeps that ratio inside its parent; a ratio of zero leaves measuring entirely to
 * LinearLayout. setProportionCols then widens or narrows the box without changing its height.
 */
package com.orange.dgil.gestureSettingsUI.gestureGallery;

import android.content.Context;
import android.widget.LinearLayout;

class WHRatioLinearLayout extends LinearLayout {

    // constants
    private static final String LOGTAG = "WHRatio";
    private static final boolean LOG = false;

    private float mWidthHeigthRatio = 0f;
    private float mProportionCols = 1f;

    public WHRatioLinearLayout(Context context, float widthHeigthRatio) {	
        // use app context in order to avoid memory leaks
        super(context.getApplicationContext());
        mWidthHeigthRatio = widthHeigthRatio;
    }

    public void setProportionCols(float propCols) {
        mProportionCols = propCols;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mWidthHeigthRatio==0f) {
            super.onMeasure( widthMeasureSpec, heightMeasureSpec );
        } else {
            final int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            final int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
            
            // Width is capped at 80% of the parent width and at the width the parent height
            // allows. Example: parent 1000x500, ratio 1.5 gives min(800, 750) = 750; with
            // proportion 1 the box is 750x500.
            final float width = Math.min(parentWidth * 0.8f, parentHeight * mWidthHeigthRatio);
            final int widthMeasure = MeasureSpec.makeMeasureSpec((int) (mProportionCols * width), MeasureSpec.EXACTLY);
            final int heightMeasure = MeasureSpec.makeMeasureSpec((int) (width / mWidthHeigthRatio), MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasure, heightMeasure);
        }
    }
}
