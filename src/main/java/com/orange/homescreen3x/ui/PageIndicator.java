/*
 * Draws a row of equal-width slots, one per page, and a bar that moves across them as the caller
 * reports scroll positions. setPageNum rebuilds the slot children. updateScrollInfo turns a scroll
 * offset into left and right pixel offsets and hands them to the one or two slots the bar covers.
 * Each slot's onDraw then paints its piece of the bar with drawables loaded by the outer view.
 * When fading is enabled, a handler hides the whole row one second after the last scroll update.
 */
package com.orange.homescreen3x.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.orange.core.manager.INameWatchable;
import com.orange.homescreen.R;
import com.orange.homescreen3x.manager.UIComponentManager;

/**
 * Page index indicator: one slot per page, with an indication that follows the scroll position.
 *
 */
public class PageIndicator extends LinearLayout implements INameWatchable{
	public static final String UI_COMPONENT_NAME = "pageIndicator";
	
	protected Context mContext;
	/**
	 * Shared with every Indicator slot, whose onDraw reads these; they stay null if the context
	 * has no resources, and then no slot draws a bar.
	 */
	Drawable mIndicatorDrawable = null;
	Drawable mIndicatorDrawableSmall = null;
	private int mPageNum;
	private Animation mFadingAnimation = null;
	/**
	 * Last clamped scroll position handled, so a repeated call with the same value is skipped;
	 * starting at -1 keeps a first call at 0 from being skipped.
	 */
	private int mLastScrollX = -1;
	private boolean mFadingEnabled = false;
	private Handler mHandler = new Handler();
	private static int FADE_OUT_DELAY = 1000;
	
	/**
	 * Posted with FADE_OUT_DELAY; removes the row from layout and plays the fading animation if it
	 * loaded.
	 */
	private Runnable mHideRunalbe = new Runnable() {
		@Override
		public void run() {
			setVisibility(GONE);
			if (mFadingAnimation != null) {
				startAnimation(mFadingAnimation);
			}
		}
	};


	public PageIndicator(Context context) {
		this(context, null);
	}

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
        mContext = context;
        initMembers();
        UIComponentManager.registerUIComponent(this);		
	}
	
	private void initMembers() {
		mPageNum = 0;
		
		Resources res = mContext.getResources();
		if (res != null) {
			mIndicatorDrawable = res.getDrawable(R.drawable.asset_page_indicator);
			mIndicatorDrawableSmall = res.getDrawable(R.drawable.asset_page_indicator_small);
			mFadingAnimation = AnimationUtils.loadAnimation(mContext, R.anim.page_indicator_fading);
		}
		
		this.setOrientation(HORIZONTAL);
	}
	
	public void setPageNum(int num) {
		// Slots are rebuilt only when the count changes; with a count of 0 or less the loop adds
		// nothing and the row is empty.
		if (this.mPageNum != num) {
			mPageNum = num;
			Log.d(getClass().getSimpleName(), String.format("mPageNum(%d)", mPageNum));
			
			removeAllViews();			
			for(int i = 0; i < mPageNum; i++) {
				Indicator slot = new Indicator(mContext);
				// Weight 1 on every slot splits the row's width evenly, which updateScrollInfo
				// relies on when it measures only the first slot.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, 
						ViewGroup.LayoutParams.FILL_PARENT, 
						1);
				this.addView(slot, lp);
			}
	
			this.requestLayout();
			this.invalidate();
		}
	}
	
	public String getName() {
		return UI_COMPONENT_NAME;
	}
	
    /**
     * Enable or disable fading method. 
     * Enable this method if only showing for a short while is preferred, such as when scrolling.
     */
    public void setFadingEnabled(boolean enabled) {
    	if (enabled != mFadingEnabled) {
    		mFadingEnabled = enabled;
    		if (mFadingEnabled) {
    			// Any earlier pending hide is dropped first so only one is queued; disabling also
    			// cancels it and shows the row again.
    			mHandler.removeCallbacks(mHideRunalbe);
    			mHandler.postDelayed(mHideRunalbe, FADE_OUT_DELAY);
    		} else {
    			mHandler.removeCallbacks(mHideRunalbe);
    			setVisibility(VISIBLE);
    		}
    	}
    }
	
    public void updateScrollInfo(int scrollX, int pageWidth) {
    	// Nothing can be mapped with no pages or no page width, and an unchanged position needs no
    	// redraw.
    	if (mPageNum <= 0 || pageWidth <= 0 || scrollX == mLastScrollX) {
    		return;
    	}
    	
    	final int scrollingWidth = pageWidth * mPageNum;
    	int validatedScrollX = scrollX;
    	if (validatedScrollX < 0) {
    		validatedScrollX = 0;
    	}
    	// Clamps to the start of the last page, so overscroll past either end pins the bar to the
    	// first or last slot.
    	if (validatedScrollX > scrollingWidth - pageWidth) {
    		validatedScrollX = scrollingWidth - pageWidth;
    	}
    	
        // Example: 4 pages of 480 px give scrollingWidth 1920, and scrollX 600 gives round(31.25)
        // = 31 percent.
        final int scrollingProgressInPercent = Math.round(100f * validatedScrollX / scrollingWidth);
        final int numberOfDigiCells = getChildCount();
        Indicator indicator = null;
        if (numberOfDigiCells > 0) {
        	// Each update shows the row and cancels the pending hide, which is re-posted at the
        	// end when fading is on, so the row hides one second after the last update.
        	mHandler.removeCallbacks(mHideRunalbe);
        	setVisibility(VISIBLE);

        	// get the current DigiView width, padding, paddingLeft and indicatorWidth
        	View currentDigiCell = getChildAt(0);
        	final int digiCellWidth = currentDigiCell.getWidth();
        	final int digiCellPaddingL = currentDigiCell.getPaddingLeft();
        	final int digiCellPaddingR = currentDigiCell.getPaddingRight();
        	// Bar width equals one slot's inner width.
        	final int indicatorWidth = digiCellWidth - digiCellPaddingL - digiCellPaddingR;

        	// Continuing the example: one page is 25 percent and the remainder is 31 % 25 = 6, so
        	// the bar starts 6/25 of indicatorWidth into slot 31 / 25 = 1.
        	final int onePageProgressInPercent = 100 / mPageNum;
            final int onePageProgressInPercentRemainder = scrollingProgressInPercent % onePageProgressInPercent;
            final int inertDigiCellStartPosOffsetInPixels = (int)(indicatorWidth * ((float)onePageProgressInPercentRemainder / onePageProgressInPercent));
            final int indexOfLeftPartDigiCell = Math.min(scrollingProgressInPercent / onePageProgressInPercent, numberOfDigiCells - 1);
            int indexOfRightPartDigiCell = indexOfLeftPartDigiCell;
            
            final int currentDigiCellLeftPos = getChildAt(indexOfLeftPartDigiCell).getLeft() + digiCellPaddingL;
        	final int leftOffsetIndictorCanvasPixel = currentDigiCellLeftPos + inertDigiCellStartPosOffsetInPixels;
        	int rightOffsetIndictorCanvasPixel = leftOffsetIndictorCanvasPixel + indicatorWidth;
            
            // A nonzero remainder means the bar straddles two slots; adding a full slot width,
            // padding included, puts its right end at the same inner offset within the next slot,
            // which is slot 2 in the example.
            if (onePageProgressInPercentRemainder != 0) {
            	// in this case, it results that the inertDigiCellOffsetInPercent residents in two DigiCells.
            	indexOfRightPartDigiCell++;
            	rightOffsetIndictorCanvasPixel = leftOffsetIndictorCanvasPixel + digiCellWidth;
            }
            
            // loop through the children
 		    for(int i = 0; i < numberOfDigiCells; i++) {
 		        View cell = getChildAt(i);
 		        if (cell instanceof Indicator) {
 		        	indicator = (Indicator)cell;
 		        	// reset
 		        	indicator.setIndicationLeftOffset(0);
 		        	indicator.setIndicationRightOffset(0);
 		        	// re-set
 		        	if (i == indexOfLeftPartDigiCell) {
 		        		// Converts from the row's coordinates to the slot's own by subtracting the
 		        		// slot's left.
 		        		indicator.setIndicationLeftOffset(leftOffsetIndictorCanvasPixel - indicator.getLeft());
 		        	}
					if (i == indexOfRightPartDigiCell) {
						indicator.setIndicationRightOffset(rightOffsetIndictorCanvasPixel - indicator.getLeft());
 		        	}
 		        }
            }
 		    
		    // Only the strip covered by the new bar is invalidated.
		    invalidate(leftOffsetIndictorCanvasPixel, 0, rightOffsetIndictorCanvasPixel, getHeight());
		    
			if (mFadingEnabled) {
				mHandler.postDelayed(mHideRunalbe, FADE_OUT_DELAY);
			}
			
			mLastScrollX = validatedScrollX;
	    }
    }
	
	/**
	 * The Slot base class that contains the frame image
	 *
	 */
	private class Indicator extends View {
		private int mIndicationOffsetL = 0;
		private int mIndicationOffsetR = 0;		

		protected Context mContext;

		public Indicator(Context context) {
			this(context, null);
		}

		public Indicator(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}

		public Indicator(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			this.mContext = context;
			initMembers();
		}
		
		private void initMembers() {
			this.setBackgroundResource(R.drawable.asset_page_slot_mask);
		}
		
		/**
		 * Set the indication offset compared with itself's left
		 * @param offset indication left
		 */
		public void setIndicationLeftOffset(int offset) {
			mIndicationOffsetL = offset;
		}
		
		/**
		 * Set the indication offset compared with itself's left
		 * @param offset indication right
		 */
		public void setIndicationRightOffset(int offset) {
			mIndicationOffsetR = offset;
		}				

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			// Both offsets being zero marks a slot the bar does not touch.
			if ((mIndicationOffsetL != 0 || mIndicationOffsetR != 0) && 
					mIndicatorDrawable != null && mIndicatorDrawableSmall != null) {
				// A missing side defaults to the padded inner edge and is written back into the
				// field, where it stays until updateScrollInfo clears it.
				if (mIndicationOffsetL == 0) {
					mIndicationOffsetL = getPaddingLeft();
				}
				
				if (mIndicationOffsetR == 0) {
					mIndicationOffsetR = getRight() - getLeft() - getPaddingRight();
				}				

				final int T = getTop();
				final int B = getBottom();
				Rect bounds = new Rect(mIndicationOffsetL, T, mIndicationOffsetR , B);
				Drawable d = null;
				// The small drawable is used when the piece is no wider than the small drawable's
				// intrinsic width, such as a thin part of a split bar.
				if (bounds.width() <= mIndicatorDrawableSmall.getIntrinsicWidth()) {
					d = mIndicatorDrawableSmall;
				} else {
					d = mIndicatorDrawable;
				}

				if (d != null) {
					d.setBounds(bounds);
					d.draw(canvas);
				}
			}
		}
	}
}
