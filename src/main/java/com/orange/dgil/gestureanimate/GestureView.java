package com.orange.dgil.gestureanimate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

/**
 * ImageView that displays or animates a gesture trail on top of its image.
 *  
 * The image may be an icon related to the gesture symbol, or a default image, or none at all,
 *  in which case the <code>GestureView</code> just serves to display/animate the gesture.
 */

public class GestureView extends ImageView {
	public final static boolean LOG_ENABLED = false;
	private static final String LOGTAG = "GestureView";
	private static final boolean LOG = LOG_ENABLED;
	
	
	/**
	 * Reused for every Matrix.getValues call, which fills all 9 entries of the 3x3 image matrix,
	 * so a layout pass allocates nothing.
	 */
	private final float[] temp_transformParams = new float[9];

	private final GestureAnimate mGestureAnimate;
	private boolean mRequestAnimate=false;			// Animation requested before the view was measured
	
	

	
	// XML constructors
	public GestureView(Context context, AttributeSet attrs) {
		// Inflated from XML there is no symbol yet, and this fixed trail colour is used.
		this(context, attrs, null, 0xffFF00FF);
	}
	public GestureView(Context context, AttributeSet attrs, String symbol, int col) {
		super(context,attrs);
		mGestureAnimate=new GestureAnimate(this, col);
		if (symbol!=null) {
			mGestureAnimate.setGesture(symbol);
		}
	}
	
	// Constructors calling XML constructors (null = no XML attribute specified)
	public GestureView(Context context, int col) {
		this(context, null, null, col);
	}
	public GestureView(Context context, String symbol, int col) {
		this(context, null, symbol, col);
	}
	
	public void setGesture(String symbol)  {
		mGestureAnimate.setGesture(symbol);
		
	}
	public void setTrailColor(int col, int colShadow) {
		mGestureAnimate.setTrailColor(col, colShadow);
	}

	public void setTrailWidth(int width) {
		mGestureAnimate.setTrailWidth(width);
	}
	
	public void setAnimatePeriod(int period) {
		mGestureAnimate.setAnimatePeriod(period);
	}

	/**
	 * Shows the icon related to the gesture symbol, or no image if there is none.
	 * @param gestureSymbol symbol of the gesture
	 */
	public void showIcon(String gestureSymbol) {
		showIcon(gestureSymbol, 0);
	}
	/**
	 * Shows the icon related to the gesture symbol.
	 * @param gestureSymbol symbol of the gesture
	 * @param defaultIconResource image used when the symbol has no related icon
	 */
	public void showIcon(String gestureSymbol, int defaultIconResource) {
		// A null symbol is only logged, and the current image stays as it is.
		if (gestureSymbol == null) {
			Log.e(LOGTAG, "showIcon: null Symbol");
		}
		else {
			// The icon is looked up by name in the package owning R.layout.main, with the symbol
			// lower-cased: "M" gives "gestureicon_m". A result of 0 means there is no icon.
			int resGestureIcon = getResources().
					getIdentifier("gestureicon_".concat(gestureSymbol.toLowerCase()), 
					"drawable", getResources().getResourcePackageName(R.layout.main));
			// A matching icon keeps its aspect ratio. The fallback image is stretched over the
			// whole view, and locateGesture relies on FIT_XY to size the gesture box.
			if (resGestureIcon != 0) {
				setScaleType(ScaleType.FIT_CENTER);
			}
			else {
				resGestureIcon = defaultIconResource;
				setScaleType(ScaleType.FIT_XY);
			}
			setImageResource(resGestureIcon);
		}
	}
	
	public void animate(String gestureSymbol) {
		// Before measuring, the size is 0 and no box can be computed, so the request is kept and
		// replayed from onLayout.
		if (notYetMeasured()) {				// animated from onLayout once measured
			mRequestAnimate=true;
			mGestureAnimate.setGesture(gestureSymbol);
		}
		else {
			locateGesture(gestureSymbol);	// sets mGesture
			mGestureAnimate.animate();
		}
	}

	/**
	 * Display fully, without animating.
	 * If the gesture view is not measured yet, the gesture is displayed once it is laid out.
	 * @param gestureSymbol specified only to mimic <code>animate</code>.
	 */
	public void display(String gestureSymbol) {
		// Only the symbol is stored. onLayout then displays it because no animation was requested.
		if (notYetMeasured()) {
			mGestureAnimate.setGesture(gestureSymbol);
		}
		else {
			locateGesture(gestureSymbol);	// sets mGesture
			mGestureAnimate.display();
		}
	}
	public void finishDisplay() {
		// An animation still in progress is cleared before the full display.
		if (!mGestureAnimate.isFullyDisplayed()) {
			mGestureAnimate.clear();
		}
		mGestureAnimate.display();
	}
	
	private boolean notYetMeasured() {
		// A zero content area after padding also counts as unmeasured, because the gesture box
		// would be empty.
		return (getWidth() == 0) || (getHeight() == 0) || 
			(getWidth() - getPaddingLeft() - getPaddingRight() == 0) ||
			(getHeight() - getPaddingTop() - getPaddingBottom() == 0);
	}
	public void locateGesture(String gestureSymbol) {
		mGestureAnimate.setGesture(gestureSymbol);
		locateGesture();
	}
	
	/**
	 * Requires a measured view and a gesture already set.
	 */
	private void locateGesture() {
		Matrix matrix = getImageMatrix();	
		Drawable drawable = getDrawable();
		
		
		// The box starts as the whole view and is shrunk by the trail width and then the padding.
		if (getScaleType() == ScaleType.FIT_XY  ||  matrix==null  ||  drawable==null) {
			// Gesture fills the whole view, within the padding
			if (matrix==null) {
				Log.e(LOGTAG, "Matrix is null");
			}
			mGestureAnimate.setBox(getWidth(), getHeight(), 0,0);
			mGestureAnimate.addMarginsTrailWidth();
			mGestureAnimate.addMargins(getPaddingLeft(),getPaddingRight(),
					getPaddingTop(),getPaddingBottom());
			mGestureAnimate.respectXYratio();
		}
		else {
			// Gesture is placed on the scaled, centered image
			matrix.getValues(temp_transformParams);
			// Displayed size is scale times intrinsic size. A 64 px icon at scale 1.5 gives 96 px,
			// and in a 200 px wide view it is offset by (200-96)/2 = 52. Centering assumes
			// FIT_CENTER, and the matrix translation is not read.
			int imageWidth =  (int) (temp_transformParams[Matrix.MSCALE_X]  * drawable.getIntrinsicWidth());	
			int imageHeight = (int) (temp_transformParams[Matrix.MSCALE_Y] * drawable.getIntrinsicHeight());
			mGestureAnimate.setBox(imageWidth,imageHeight,(getWidth()-imageWidth)/2,(getHeight()-imageHeight)/2);
			
			
			String symbol = mGestureAnimate.getGesture();	
			// Unlike the icon, the margins name keeps the symbol's case: "M" gives
			// gesture_margins_M. The array needs at least four values, passed in array order.
			int resourceId = getResource("gesture_margins_", symbol, "array");
			
			if (resourceId != 0) {
				int[] margins = getContext().getResources().getIntArray(resourceId);
				mGestureAnimate.addMarginsPercent(margins[0], margins[1], margins[2], margins[3]);
			}
			resourceId=getResources().getIdentifier("gestureicon_".concat(symbol.toLowerCase()), 
					"drawable",getResources().getResourcePackageName(R.layout.main));
			// With no icon the gesture keeps its own aspect ratio. With an icon it follows the
			// image box.
			if (resourceId == 0) {
				mGestureAnimate.respectXYratio();
			}
		}				
	}
	public String getGesture() {
		return mGestureAnimate.getGesture();
	}
	public void clear() {
		mGestureAnimate.clear();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mGestureAnimate.onDraw(canvas);
    }
	@Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {  
		super.onLayout(changed, left, top, right, bottom);
		// Runs only when the layout changed, so an unchanged re-layout keeps the current
		// placement.
		if (changed  && mGestureAnimate.getGesture()!=null  && !notYetMeasured()) {
			locateGesture();
			if (mRequestAnimate) {
				// The view is measured by now, so animate takes its immediate branch. The flag is
				// cleared afterwards.
				animate(mGestureAnimate.getGesture());
				mRequestAnimate=false;
			}
			else if (!mGestureAnimate.isDisplayed() || mGestureAnimate.isFullyDisplayed()) {
				// redisplay unless an animation is in progress
				display(mGestureAnimate.getGesture());
			}
		}
	}
	/**
	 * The symbol is used as given, so the lookup is case-sensitive.
	 */
	private int getResource(String prefix, String symbol, String type) {
		return getResources().
			getIdentifier(prefix.concat(symbol), 
				type, getResources().getResourcePackageName(R.layout.main));		
	}	
	public String getSymbol() {
		return mGestureAnimate.getGesture();
	}
	public boolean isDisplayed() {
		return mGestureAnimate.isDisplayed();
	}
	public boolean isFullyDisplayed() {
		return mGestureAnimate.isFullyDisplayed();
	}

}
