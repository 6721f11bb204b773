package com.orange.dgil.gestureanimate;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Looks gestures up by name in the inherited tables. gestures_pts holds x,y pairs, so point i sits
 * at indices 2i and 2i+1.
 */
class GestureTrail extends GestureTrailData {

    public final static String LOGTAG = "GestureTrail";
    private static final boolean LOG = false;

    private HashMap <String, Integer> m_GestureIdexHashmap;
    public GestureTrail() {
        super();
        m_GestureIdexHashmap = new HashMap<>();
        // Indexes the 27 gesture names. A duplicate name would keep only its last index.
        for(int i=0; i<27; i++) {
            m_GestureIdexHashmap.put(gestures_name[i], i);
        }
    }

    public int getGestureIndex(String symbol) {
        Integer gestureIndex = m_GestureIdexHashmap.get(symbol);
        // Names not in the table give -1 plus a warning.
        if(gestureIndex == null) {
            gestureIndex=-1;
            Log.w(LOGTAG, "Gesture '"+ symbol + "' unknown.");
        }
        return gestureIndex;
    }

    public GestureTrailIterator iterator(String symbol, int windowWidth, int windowHeight) {
        return new GestureTrailIterator(symbol, windowWidth, windowHeight);
    }

    class GestureTrailIterator implements Iterator<PointF> {
        private int mWindowWidth, mWindowHeight;
        private int mMarginLeft = 0;  // gesture xmin will be put at this distance of left window edge 
        private int mMarginRight = 0;  // gesture xmax will be put at this distance of right window edge 
        private int mMarginBottom = 0;  // gesture ymax will be put at this distance of bottom window edge 
        private int mMarginTop = 0;  // gesture ymin will be put at this distance of top window edge 
        private int mGestureIndex;
        private int mPointIndex = 0;
        private float mScaleX, mScaleY;
        private int mOffsetX, mOffsetY;
        private final Rect mInvalidateRect = new Rect();
        private final Rect temp_rect = new Rect();
        private final PointF temp_Point = new PointF();
        private int mSkipPoints;

        public GestureTrailIterator(String symbol, int windowWidth, int windowHeight) {
            super();
            if (symbol!=null) {
                reset(symbol, windowWidth, windowHeight);
            }
        }
        
        /**
         * Margins go back to zero and the box to the whole window. An unknown symbol leaves index
         * -1, so hasNext() is false.
         */
        public boolean reset(String symbol, int windowWidth, int windowHeight) {
            mWindowWidth = windowWidth;
            mWindowHeight = windowHeight;
            mMarginBottom = 0;
            mMarginRight = 0;
            mMarginTop = 0;
            mMarginLeft = 0;

            final int gestureIndexPrev = mGestureIndex;
            // if gesture is unknown, set to undef gesture (-1)
            mGestureIndex = getGestureIndex(symbol);
            if (mGestureIndex >= 0 && mGestureIndex < 27) {
                computeBoxParams();
            } else {
                Log.w(LOGTAG, "Gesture " + mGestureIndex + " doesn't exist");
                mGestureIndex = -1;
            }
            // Reloading the same gesture only rewinds the points and keeps the bounding box. Any
            // other gesture also empties the box.
            if (mGestureIndex == gestureIndexPrev) {
                mPointIndex=0;
            } else { 
                reset();
            }
            return mGestureIndex!=-1;
        }

        public void reset() {
            mPointIndex=0;
            mInvalidateRect.setEmpty();
        }
        public void setBox(int width, int height,
                int offset_x/*left offset*/, int offset_y /*top offset*/) {
            // Expressed as a window extended by the offsets. For example, setBox(200,100,10,20)
            // gives a 210x120 window with a 200x100 drawing area at (10,20).
            mWindowWidth = width + offset_x;
            mWindowHeight = height + offset_y;
            mMarginLeft = offset_x;
            mMarginTop = offset_y;
            mMarginBottom = 0;
            mMarginRight = 0;
            computeBoxParams();
        }
        /**
         * Set margins around gesture.
         * @param marginLeft
         * @param marginRight
         * @param marginTop
         * @param marginBottom
         */
        public void setMargins(int marginLeft, int marginRight, int marginTop, int marginBottom) {
            // Replaces all four margins, including those set by setBox or earlier add calls.
            mMarginLeft = marginLeft;
            mMarginRight = marginRight;
            mMarginTop = marginTop;
            mMarginBottom = marginBottom;
            computeBoxParams();
        }
        /**
         * Add margin around gesture relatively to margin.
         * Units are LEFT, RIGHT, TOP, BOTTOM
         * @param adjustLeft
         * @param adjustRight
         * @param adjustTop
         * @param adjustBottom
         */
        public void addMarginsPercent( int percentLeft, int percentRight, int percentTop, int percentBottom) {
            // Percentages of the area currently left for the gesture, truncated. For example, a
            // 200 px wide area with percentLeft 10 adds 20.
            final int gestureW = mWindowWidth - mMarginRight - mMarginLeft;
            final int gestureH = mWindowHeight - mMarginBottom - mMarginTop;
            mMarginLeft   += gestureW * percentLeft / 100;
            mMarginRight  += gestureW * percentRight / 100;
            mMarginTop    += gestureH * percentTop / 100;
            mMarginBottom += gestureH * percentBottom / 100;
            computeBoxParams();
        }
        public void addMargins(int adjustLeft, int adjustRight, int adjustTop, int adjustBottom) {
            mMarginLeft += adjustLeft;
            mMarginRight += adjustRight;
            mMarginTop += adjustTop;
            mMarginBottom += adjustBottom;
            computeBoxParams();
        }
        void computeBoxParams() {
            if (mGestureIndex!=-1) {  // if a gesture is set
                // Maps the gesture's bounds onto the area inside the margins; the offset puts xmin
                // at the left margin. For example, a 200 px area and bounds 0..1000 give a scale
                // of 0.2.
                mScaleX = (float)(mWindowWidth  - mMarginRight - mMarginLeft) / (gestures_xmax[mGestureIndex] - gestures_xmin[mGestureIndex]);
                mScaleY = (float)(mWindowHeight - mMarginBottom - mMarginTop) / (gestures_ymax[mGestureIndex] - gestures_ymin[mGestureIndex]);
                mOffsetX = mMarginLeft   - (int)(gestures_xmin[mGestureIndex] * mScaleX);
                mOffsetY = mMarginTop - (int)(gestures_ymin[mGestureIndex] * mScaleY);
            }
        }
        void respectXYratio()
        {
            // Uses the smaller scale on both axes and centres the gesture by splitting the freed
            // space between both margins. For example, 200x100 with scales 0.2/0.1 adds 50 to left
            // and right. A gesture must be set.
            if (mScaleX > mScaleY) {
                // shrink x axis if x scale exceed y scale
                final int schrink = (int)((mWindowWidth - mMarginRight - mMarginLeft) * (1.f-mScaleY/mScaleX)) / 2; 
                mMarginLeft   += schrink;
                mMarginRight  += schrink;
                mOffsetX = mMarginLeft - (int)(gestures_xmin[mGestureIndex] * mScaleY);
                mScaleX = mScaleY;
            } else {
                final int schrink = (int)((mWindowHeight - mMarginBottom - mMarginTop) * (1.f-mScaleX/mScaleY)) / 2;
                mMarginTop     += schrink;
                mMarginBottom  += schrink;
                mOffsetY = mMarginTop - (int)(gestures_ymin[mGestureIndex] * mScaleX);
                mScaleY = mScaleX;
            }
        }
        @Override
        public boolean hasNext(){
            return !(mGestureIndex==-1 || mPointIndex > gestures_len[mGestureIndex] - 1);
        }    

        /**
         * Generates the next point in the gesture trail.
         */
        @Override
        public PointF next()
        {
            // Always returns the same PointF, overwritten by the next call, so callers must copy
            // it to keep it.
            if(!hasNext()) {
                throw new NoSuchElementException();
            }
            // The previous point is the one last returned, which is still held in the shared
            // PointF.
            final float xPrev = temp_Point.x;
            final float yPrev = temp_Point.y; 
            // skip points closer than 2 pixels to the previous one, unless they are identical to it
            do {
                temp_Point.x = gestures_pts[mGestureIndex][mPointIndex*2];
                temp_Point.y = gestures_pts[mGestureIndex][mPointIndex*2+1];
                temp_Point.x = temp_Point.x * mScaleX + mOffsetX;
                temp_Point.y = temp_Point.y * mScaleY + mOffsetY;
                mPointIndex++;
            } while (hasNext() && 
                    ((temp_Point.x - xPrev) * (temp_Point.x - xPrev) + 
                            (temp_Point.y - yPrev) * (temp_Point.y - yPrev) < 4 &&
                            !(temp_Point.x == xPrev && temp_Point.y == yPrev)));
            if (mPointIndex==0) {
                mInvalidateRect.set((int)temp_Point.x, (int)temp_Point.y, (int)temp_Point.x, (int)temp_Point.y);
            }
            // Grows the box of returned points that clear() and display() invalidate.
            mInvalidateRect.union((int)temp_Point.x, (int)temp_Point.y);
            return temp_Point;
        }

        /**
         * Compute invalidate rectangle bounds.
         * @param trailWidth The trail line width in pixels
         * @param shadowDownRadius The distances under droping shadow
         * @return the rectangle to invalidate
         */
        Rect getInvalidateRect (float trailWidth, float shadowDownRadius)
        {
            // inner margin = line width/2
            final int r = (int)trailWidth / 2 + 1;
            // Extends right and down by the shadow distance, then every side by half the width
            // plus 1; a width of 7.56 gives 4. The Rect returned is shared and overwritten on each
            // call.
            temp_rect.set (mInvalidateRect);
            temp_rect.union((int)Math.ceil(temp_rect.right + shadowDownRadius), (int)Math.ceil(temp_rect.bottom + shadowDownRadius));
            temp_rect.inset(-r, -r);
            return temp_rect;
        }

        @Override
        public void remove() {
            // Not implemented
        }
    }

}
