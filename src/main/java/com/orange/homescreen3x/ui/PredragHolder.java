package com.orange.homescreen3x.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.orange.homescreen3x.ui.dragdrop.DragController;
import com.orange.homescreen3x.ui.dragdrop.DragSource;

/**
 * The cell layout to be used for DragController for drag source view.
 *
 */
public class PredragHolder extends CellLayout implements DragSource {	
	public interface OnHolderPreparedListener {
		void onPrepared(PredragHolder pdcl, View child);
	}

	private OnHolderPreparedListener mListener = null;
	private DragSource mRealSource = null;
	
	/**
	 * Holds a single item at cell 0,0 so it can act as the drag source for it.
	 */
	public PredragHolder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
	}

	public PredragHolder(Context context) {
		this(context, null);
	}
	
	public PredragHolder(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Posting defers the callback until this layout pass has finished. It fires after every
		// layout while an item is held, so the listener may be called more than once.
		super.onLayout(changed, l, t, r, b);
		
		// when layout finished, we have a chance to start drag when needed
		this.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null && getChildCount() > 0) {
					mListener.onPrepared(PredragHolder.this, 
						PredragHolder.this.getChildAt(0));
				}
			}
		});		
	}
	
	/**
	 * Get the holder layout listener
	 * 
	 * @return the listener
	 */
	public OnHolderPreparedListener getOnHolderLayoutListener() {
		return mListener;
	}	
	
	/**
	 * Set the holder layout listener
	 * 
	 * @param l the listener
	 */
	public void setOnHolderPreparedListener(OnHolderPreparedListener l) {
		mListener = l;
	}	
	
	@Override
	public void setDragger(DragController dragger) {
	}	
	
	/**
	 * Place the child view at the first cell with the given span.
	 * 
	 * @param source
	 * @param child
	 * @param spanX
	 * @param spanY
	 */
	public void prepareItem(DragSource source, View child, int spanX, int spanY) {
		// At most one item is held. A second call is ignored and does not replace the real source.
		if (getChildCount() > 0) {
			// If there is an item, we don't want to add anything. 
			return;
		}
		
		// hold the drag source
		mRealSource = source;
		
		// Existing layout params must be this layout's LayoutParams, otherwise the cast throws.
		LayoutParams lp = (LayoutParams)child.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(0, 0, spanX, spanY);
		} else {
			lp.cellX = 0;
			lp.cellY = 0;
			lp.cellHSpan = spanX;
			lp.cellVSpan = spanY;
		}
		
		addView(child, 0, lp);
		// Forces a new layout, which in turn triggers the prepared callback.
		forceLayout();
	}	
	
	/**
	 * Get the held item
	 * 
	 * @return the held item, or null if there is none
	 */
	public View getHoldItem() {
		if(getChildCount() <= 0) {
			return null;
		}		
		return getChildAt(0);
	}
	
	/**
	 * Release the current hold item
	 * 
	 * @return the released item, or null if there was none
	 */
	public View releaseItem() {
		if(getChildCount() <= 0) {
			return null;
		}
		View v = getChildAt(0);
		this.removeView(v);

		return v;
	}	
	
	@Override
	public void onDropCompleted(View target, boolean success) {
		// On a failed drop the item stays held. The real source is notified in both cases.
		if (success) {
			// release the held item once it has been dropped.
			releaseItem();
		}
		
		if (mRealSource != null) {
			mRealSource.onDropCompleted(target, success);
		}
	}	
}
