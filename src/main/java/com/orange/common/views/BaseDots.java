/*
 * Draws a row or column of equally sized dots, one of which may be marked active, and lets the
 * user move the active dot with the D-pad left and right keys or by tapping when the view is
 * clickable. Subclasses supply how each dot is painted and the stroke width. This class computes
 * each dot's square rectangle, which both onDraw and touch hit-testing reuse, and onMeasure uses
 * the same size formula. Every change of the active dot goes through setActiveDot, which checks
 * the index against the current dot count and notifies the registered listener, so the count must
 * be set before an active index can be accepted.
 */
package com.orange.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.orange.homescreen.R;

public abstract class BaseDots extends View {
    /**
     * Value for invalid dot number or dot index.
     */
    public static final int INVALID = -1;

    /**
     * Layout directions accepted by setType, which rejects anything outside 0 to 3; bit 1 (value
     * 2) marks the vertical ones, and getOrientation extracts it.
     */
    public static final int HORIZONTAL_L2R = 0;
    public static final int HORIZONTAL_R2L = 1;
    public static final int VERTICAL_T2B = 2;
    public static final int VERTICAL_B2T = 3;

    /**
     * Values returned by getOrientation and compared against it by the measuring and placement
     * code.
     */
    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;

    /**
     * Default dot edge in pixels, used before attributes are read and as the fallback for the
     * dotSize attribute.
     */
    private static final int DEFAULT_DOT_SIZE = 6;
    /**
     * Pixel gap between the stroke margins of neighbouring dots along the main axis.
     */
    private static final int SPACE_SIZE = 6;

    public interface OnDotChangeListener {
        /**
         * Called when the active(focused) dot is changed.
         *
         * @param dots The <code>BaseDots</code> who posted this notification
         * @param activeIndex The index of the active dot
         */
        void onDotChanged(BaseDots dots, int activeIndex);
    }

    private int mDotSize;
    private int mDotNum;
    /**
     * Either INVALID or an index in [0, mDotNum); setDotNumber and setActiveDot keep it in that
     * range.
     */
    private int mActiveDot;
    /**
     * Holds one of the four direction constants; within this class only its orientation bit
     * affects sizing and dot placement.
     */
    private int mType;

    private OnDotChangeListener mOnDotChangeListener = null;

    protected Context mContext;

    // Abstract methods
    protected abstract void drawDot(int index, Canvas canvas, RectF rect, boolean active);

    /**
     * Every layout formula reserves (stroke - 1) pixels on each side of a dot, so a stroke size of
     * 1 reserves nothing.
     */
    protected abstract int getStrokeSize();

    public BaseDots(Context context) {
        this(context, null);
    }

    public BaseDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initMembers();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseDots);

        int dotSize = a.getDimensionPixelSize(R.styleable.BaseDots_dotSize, DEFAULT_DOT_SIZE);
        if (dotSize > 0) {
            setDotSize(dotSize);
        }

        int number = a.getInt(R.styleable.BaseDots_dotNum, 0);
        if (number >= 0) {
            setDotNumber(number);
        }

        // The dot count is applied first because setActiveDot rejects any index that is not below
        // the current count.
        int index = a.getInt(R.styleable.BaseDots_activeDot, INVALID);
        setActiveDot(index);

        a.recycle();
    }

    private void initMembers() {
        mDotSize = DEFAULT_DOT_SIZE;
        mDotNum = 0;
        mActiveDot = INVALID;
        mType = HORIZONTAL_L2R;

        // Not focusable by default, so the focus and D-pad handling only take effect once a caller
        // makes the view focusable.
        setFocusable(false);
    }

    /**
     * Set the dot size.
     * @param size The dot size
     */
    public void setDotSize(int size) {
        mDotSize = size;
        requestLayout();
        invalidate();
    }

    /**
     * Set the total number of dots.
     * @param num The number of dots
     */
    public void setDotNumber(int num) {
        mDotNum = num;
        // Shrinking the count to or below the active index clears it to INVALID without notifying
        // the listener.
        if (mActiveDot >= num) {
            mActiveDot = INVALID;
        }
        requestLayout();
        invalidate();
    }

    /**
     * Get the total number of dots.
     * @return The number of dots
     */
    public int getDotNumber() {
        return mDotNum;
    }

    /**
     * Set active dot.
     * @param index The index of the dot to be set as active
     */
    public void setActiveDot(int index) {
        // Out-of-range indexes, including INVALID and the mDotNum returned by a missed tap, are
        // ignored silently; an in-range index notifies the listener even when it equals the
        // current one.
        if (mDotSize > 0 && index >= 0 && index < mDotNum) {
            mActiveDot = index;
            invalidate();

            if (mOnDotChangeListener != null) {
                mOnDotChangeListener.onDotChanged(this, mActiveDot);
            }
        }
    }

    /**
     * Get current active dot.
     * @return The index of current active dot, or INVALID if no active dot is currently set
     */
    public int getActiveDot() {
        return mActiveDot;
    }

    /**
     * Register a callback to be invoked when the active dot is changed
     * @param l The callback that will run
     */
    public void setOnDotChangeListener(OnDotChangeListener l) {
        mOnDotChangeListener = l;
    }

    /**
     * Move to previous dot.
     */
    public void prevDot() {
        if (mDotNum > 0) {
            // Wraps from dot 0 to the last dot; with no active dot the result is -2, which
            // setActiveDot ignores.
            int index = (mActiveDot == 0) ? (mDotNum - 1) : (mActiveDot - 1);
            setActiveDot(index);
        }
    }

    /**
     * Move to next dot.
     */
    public void nextDot() {
        if (mDotNum > 0) {
            // Wraps from the last dot to 0, e.g. 3 dots with dot 2 active gives (2 + 1) % 3 = 0;
            // with no active dot (-1) it selects dot 0.
            int index = (mActiveDot + 1) % mDotNum;
            setActiveDot(index);
        }
    }

    /**
     * Get the type of dots.
     * @return The type of dots
     */
    public int getType() {
        return mType;
    }

    /**
     * Set the type of dots.
     * @param newType The new type
     */
    public void setType(int newType) {
        if (mType != newType && newType >= HORIZONTAL_L2R && newType <= VERTICAL_B2T) {
            mType = newType;
            requestLayout();
            invalidate();
        }
    }

    private int getOrientation() {
        // Bit 1 of the type: types 0 and 1 give HORIZONTAL, types 2 and 3 give VERTICAL.
        return ((mType & 0x2) >> 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Choose default size
            int orientation = getOrientation();
            if (orientation == HORIZONTAL) {
                // Natural length along the row is dots plus gaps plus stroke margins, e.g. size 6,
                // 3 dots, stroke 2 gives 18 + 12 + 6 = 36 plus padding.
                result = mDotSize * mDotNum + SPACE_SIZE * (mDotNum - 1)
                        + (getStrokeSize() - 1) * 2 * mDotNum + getPaddingLeft() + getPaddingRight();
            } else {
                // Across the row only one dot and its two stroke margins are needed.
                result = mDotSize + (getStrokeSize() - 1) * 2 + getPaddingLeft() + getPaddingRight();
            }

            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Choose default size
            int orientation = getOrientation();
            if (orientation == HORIZONTAL) {
                // Same formulas as measureWidth with the axes swapped.
                result = mDotSize + (getStrokeSize() - 1) * 2 + getPaddingTop() + getPaddingBottom();
            } else {
                result = mDotSize * mDotNum + SPACE_SIZE * (mDotNum - 1)
                        + (getStrokeSize() - 1) * 2 * mDotNum + getPaddingTop() + getPaddingBottom();
            }

            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (gainFocus) {
            // Gaining focus shows a selection, the current active dot or the first one if none is
            // set, and notifies the listener.
            setActiveDot(mActiveDot == INVALID ? 0 : mActiveDot);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean processed = false;

        // Only left and right are handled, whatever the orientation; other keys fall through to
        // the default View handling.
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
            prevDot();
            processed = true;
            break;

        case KeyEvent.KEYCODE_DPAD_RIGHT:
            nextDot();
            processed = true;
            break;
        }

        if (processed) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isClickable()) {
            // Consuming ACTION_DOWN is what makes the matching ACTION_UP arrive here; the dot is
            // chosen on release.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                float x = event.getX();
                float y = event.getY();
                int index = calculateDotIndex(x, y);
                setActiveDot(index);
                return true;
            }
        }

        return super.onTouchEvent(event);
    }

    private RectF calculateDotRect(int index) {
        RectF result = null;

        if (index >= 0 && index < mDotNum) {
            result = new RectF();

            // The content size is recomputed with the measuring formulas, not read from the
            // measured size, so the dots can be centred inside whatever size the view actually
            // got.
            int viewWidth, viewHeight;
            int orientation = getOrientation();
            if (orientation == HORIZONTAL) {
                viewWidth = mDotSize * mDotNum + SPACE_SIZE * (mDotNum - 1)
                        + (getStrokeSize() - 1) * 2 * mDotNum + getPaddingLeft() + getPaddingRight();
                viewHeight = mDotSize + (getStrokeSize() - 1) * 2 + getPaddingTop() + getPaddingBottom();
            } else {
                viewWidth = mDotSize + (getStrokeSize() - 1) * 2 + getPaddingLeft() + getPaddingRight();
                viewHeight = mDotSize * mDotNum + SPACE_SIZE * (mDotNum - 1)
                        + (getStrokeSize() - 1) * 2 * mDotNum + getPaddingTop() + getPaddingBottom();
            }

            // Centring offset; it goes negative when the view is smaller than the content,
            // shifting dots partly outside the view.
            int x = (getWidth() - viewWidth) / 2;
            int y = (getHeight() - viewHeight) / 2;
            if (orientation == HORIZONTAL) {
                // Each step along the row is a dot plus both stroke margins plus the gap, e.g.
                // size 6, stroke 2, index 2 gives 1 + (6 + 2 + 6) * 2 = 29 past the padding.
                x += getPaddingLeft() + (getStrokeSize() - 1)
                        + (mDotSize + (getStrokeSize() - 1) * 2 + SPACE_SIZE) * index;
                y += getPaddingTop() + (getStrokeSize() - 1);
            } else {
                x += getPaddingLeft() + (getStrokeSize() - 1);
                y += getPaddingTop() + (getStrokeSize() - 1)
                        + (mDotSize + (getStrokeSize() - 1) * 2 + SPACE_SIZE) * index;
            }

            // The rectangle covers only the dot, not its stroke margin, so a touch on the margin
            // hits no dot.
            result.set(x, y, x + mDotSize, y + mDotSize);
        }

        return result;
    }

    private int calculateDotIndex(float x, float y) {
        int i = 0;
        // Linear scan over the same rectangles onDraw uses, so hit areas match the painted dots.
        for (i = 0; i < mDotNum; ++i) {
            RectF rect = calculateDotRect(i);
            if (rect != null && rect.contains(x, y)) {
                break;
            }
        }

        // Returns mDotNum when no rectangle contains the point.
        return i;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < mDotNum; ++i) {
            RectF rect = calculateDotRect(i);
            if (rect != null) {
                // Each dot is painted into the rectangle used for hit-testing, with a flag telling
                // whether it is the active one.
                drawDot(i, canvas, rect, (i == mActiveDot));
            }
        }
    }
}
