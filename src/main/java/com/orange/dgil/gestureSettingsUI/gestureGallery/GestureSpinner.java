/*
 * Shows gesture symbols one view at a time, tells an optional listener about each selected symbol
 * and replays the selected gesture's animation. The selection handler stops any running animation
 * when the position changes and records the selected GestureView. run animates that view and
 * reposts itself every 4000 ms until stopAnimate or onDestroy removes the callback. Because the
 * class is its own Runnable, postAnimate removes pending posts first so only one animation loop
 * runs.
 */
package com.orange.dgil.gestureSettingsUI.gestureGallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.orange.dgil.customization.DgilCustomization;
import com.orange.dgil.gestureSettingsUI.R;
import com.orange.dgil.gestureanimate.GestureView;

public class GestureSpinner extends OneViewGallery implements Runnable {

	//---------------------------------- Children classes ------------------------------------------------
	public interface OnSymbolSelectedListener {
		public void onSymbolSelected (String symbol);
	}

	//---------------------------------- Static and attributes ------------------------------------------------
	private static final String LOGTAG = "GestureSpinner";
	private static final boolean LOG = false;
	static long mTime, mTimePrevious = 0L;
	private GestureView mSelectedGestureView = null;
	
	private boolean mAnimateOnClick;
	
	private OnSymbolSelectedListener mOnSymbolSelectedListener = null;
	
	public void setOnSymbolSelectedListener (OnSymbolSelectedListener l) {
		mOnSymbolSelectedListener = l;
	}

	/**
	 * -1 means no selection yet, so the first selection always counts as a change.
	 */
	private int mPreviousPosition = -1;

	//---------------------------------- GestureSpinner ------------------------------------------------
	public GestureSpinner (Context context) {
		this(context, null);
	}

	public GestureSpinner (Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GestureSpinner (Context context, AttributeSet attrs, int defStyle) {
		super(context.getApplicationContext(), attrs, defStyle);
		// listeners
		setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected (AdapterView<?> parent,
							View view, int position, long id) {
						// The symbol is looked up from the customization singleton by position,
						// not taken from the adapter. mSelectionAlreadyChanged is set before the
						// null view check.
						final String name = DgilCustomization.getInstance(getContext().getApplicationContext()).getSymbol(position);
						mSelectionAlreadyChanged = true;
						if (view != null) {
							final GestureView newGestureView
									= (GestureView) view.findViewById(R.id.custo_gesture);

							if (position != mPreviousPosition) {
								stopAnimate();
							}
							if (mOnSymbolSelectedListener != null) {
								mOnSymbolSelectedListener.onSymbolSelected(name);
							}
							mSelectedGestureView = newGestureView;
							mPreviousPosition = position;
						}
					}

					@Override
					public void onNothingSelected (AdapterView<?> parent) {
					}
				});
	}

	/**
	 * Lets the adapter re-notify the listener when the symbol at the current position changes and
	 * no selection event fires.
	 */
	public void gestureUpdateAtSamePosition (String name) {
		if (mOnSymbolSelectedListener != null) {
			mOnSymbolSelectedListener.onSymbolSelected(name);
		}
	}

	/**
	 * Refreshes the cached gesture view from the currently selected view, and falls back to the
	 * last recorded one when there is none.
	 */
	private GestureView checkSelectedGestureView () {
		final View v = getSelectedView();
		if (v != null) {
			mSelectedGestureView = (GestureView) v.findViewById(R.id.custo_gesture);
		}
		return mSelectedGestureView;
	}

	@Override
	public void onDestroy () {
		removeCallbacks(this);
		super.onDestroy();
	}

	/**
	 * when we fling, we stop displaying the current gesture,
	 * unless the selection has already changed
	 */
	@Override
	public void fling (boolean goToLeft) {
		if (!mSelectionAlreadyChanged && checkSelectedGestureView() != null) {
			mSelectedGestureView.finishDisplay();
		}
		super.fling(goToLeft);
	}

	/**
	 * @param delayMs delay before animating the selected gesture
	 */
	public void postAnimate (int delayMs) {
		removeCallbacks(this);
		postDelayed(this, delayMs);
	}

	public void stopForDebugging (String why) {
	}

	@Override
	public void run () {
		final GestureView svg = checkSelectedGestureView();
		if (svg == null) {
			stopForDebugging("animate with null selected gesture view");
		} else {
			svg.animate(svg.getSymbol());
			// Reschedules itself so the gesture replays every 4000 ms.
			postDelayed(this, 4000);
		}
	}

	/** stop the animation - take care of removing the callbacks also **/
	public void stopAnimate () {
		removeCallbacks(this);
		if (mSelectedGestureView != null) mSelectedGestureView.finishDisplay();
	}
	/** user asks for stop */
	public void clear () {
		if (checkSelectedGestureView() != null) {
			mSelectedGestureView.clear();
		}
	}

}
