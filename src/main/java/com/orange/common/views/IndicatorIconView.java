/*
 * Extends ImageView with a small indicator drawable painted over one corner of the view, after the
 * normal image. Position, drawable and size come from the IndicatorIconView XML attributes when
 * the view is inflated, or from the setters later; each setter stores the value and invalidates.
 * On every draw, dispatchDraw recomputes the corner rectangle from the current view size. Position
 * values outside the four constants behave like the bottom-right default.
 */
package com.orange.common.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.orange.homescreen.R;

public class IndicatorIconView extends ImageView {

    public static final int POS_LEFT_TOP=0, POS_LEFT_BOTTOM=1, POS_RIGHT_TOP=2, POS_RIGHT_BOTTOM=3;
    public static final int POS_DEFAULT=POS_RIGHT_BOTTOM;

    protected Context mContext = null;

    // position of indicator icon
    private int mIndPos = POS_DEFAULT;
    private Drawable mIndDrawable = null;
    /**
     * Side length in pixels of a square indicator; 0 or less keeps the drawable's intrinsic width
     * and height.
     */
    private int mIndSize = 0;

    private Paint mIndPaint = null;
    private Rect mIndBounds = null;

    /**
     * This constructor skips attribute parsing, so the indicator starts at bottom-right with no
     * drawable and its intrinsic size.
     */
    public IndicatorIconView(Context context) {
        super(context, null);
        mContext = context;

        initMembers();
    }

    public IndicatorIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        initMembers();

        TypedArray tarr = context.obtainStyledAttributes(attrs, R.styleable.IndicatorIconView);

        parseIndicatorAttributes(tarr);

        tarr.recycle();
    }

    public IndicatorIconView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Initialize members
     */
    private void initMembers() {
        mIndPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        mIndPaint.setAntiAlias(true);

        mIndBounds = new Rect();
    }

    private void parseIndicatorAttributes(TypedArray tarr) {
        if ( tarr == null ) {
            return;
        }

        // styleable indices: 0 = position, 1 = drawable, 2 = size
        int t = tarr.getInt(R.styleable.IndicatorIconView_indicatorPos,POS_DEFAULT);
        Log.d(this.getClass().getSimpleName(),String.format("parseIndicatorAttributes(): indPos(%d)",t));
        setIndicatorPosition(t);

        Drawable d = tarr.getDrawable(R.styleable.IndicatorIconView_indicatorSrc);
        Log.d(this.getClass().getSimpleName(),String.format("parseIndicatorAttributes(): drawable(%s)",
                d));
        setIndicatorDrawable(d);

        t = tarr.getDimensionPixelSize(R.styleable.IndicatorIconView_indicatorSize,0);
        Log.d(this.getClass().getSimpleName(),String.format("parseIndicatorAttributes(): indSize(%s)",
                t));
        setIndicatorSize(t);
    }

    public void setIndicatorPosition(int pos) {
        mIndPos = pos;
        invalidate();
    }

    public int getIndicatorPosition() {
        return mIndPos;
    }

    public void setIndicatorDrawable(int resid) {
        Resources res = mContext.getResources();
        if ( res == null ) {
            return;
        }

        Drawable d = null;
        // A resid of 0 or below clears the indicator instead of loading a resource.
        if ( resid > 0 )  {
            d = res.getDrawable(resid);
        }

        setIndicatorDrawable(d);
    }

    public void setIndicatorDrawable(Drawable d) {
        mIndDrawable = d;
        invalidate();
    }

    public Drawable getIndicatorDrawable() {
        return mIndDrawable;
    }

    public void setIndicatorSize(int size ) {
        mIndSize = size;
        invalidate();
    }

    public int getIndicatorSize() {
        return mIndSize;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // View.draw calls this after onDraw has painted the image, so the indicator lands on top
        // of it.
        super.dispatchDraw(canvas);

        if ( mIndDrawable != null ) {
            computeIndicatorBounds();
            mIndDrawable.setBounds(mIndBounds);
            mIndDrawable.draw(canvas);
        }
    }

    private void computeIndicatorBounds() {
        Drawable d = mIndDrawable;
        if ( d == null ) {
            return;
        }

        int vw = getWidth(), vh = getHeight();
        // Before layout the size is zero. The method then returns without touching mIndBounds, so
        // a draw at that point reuses the previous rectangle, which starts out empty.
        if ( vw <= 0 || vh <= 0 ) {
            return;
        }

        int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        // A set size forces a square even for a non-square drawable: a 32x16 drawable with size 20
        // is drawn at 20x20.
        if ( mIndSize > 0 ) {
            dw = mIndSize; dh = mIndSize;
        }

        switch (mIndPos) {
            case POS_LEFT_TOP:
                mIndBounds.set(0,0,dw,dh);
                break;
            case POS_LEFT_BOTTOM:
                mIndBounds.set(0,vh-dh,dw,vh);
                break;
            case POS_RIGHT_TOP:
                mIndBounds.set(vw-dw,0,vw,dh);
                break;
            case POS_RIGHT_BOTTOM:
            default:
                // Example: a 100x80 view with a 24x24 drawable and no size set gives the rectangle
                // (76, 56, 100, 80).
                mIndBounds.set(vw-dw,vh-dh,vw,vh);
                break;
        }
    }
}
