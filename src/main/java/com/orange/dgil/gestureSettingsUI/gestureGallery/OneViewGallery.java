package com.orange.dgil.gestureSettingsUI.gestureGallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * OneViewGallery display only the selected item.
 * Tape to move to other items.
 */
public class OneViewGallery extends Gallery {
	private static final String LOGTAG = "oneViewGallery";
	private static final boolean LOG = false;

	/**
	 * Reused key events: fling() moves the gallery by replaying a D-pad press through Gallery's
	 * own key handling, so each call moves exactly one item.
	 */
	private static final KeyEvent KEY_EVENT_LEFT = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
	private static final KeyEvent KEY_EVENT_RIGHT = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
    /**
     * Compared against the fling velocity that GestureDetector reports, in pixels per second;
     * slower horizontal flings do not change the item.
     */
    public final int SNAP_VELOCITY = 300;
    private final GestureDetector mGestureDetector;
    private boolean mMotionHappened = false;
    protected boolean mSelectionAlreadyChanged = false;

	public OneViewGallery(Context context) {
		this(context, null);
	}

	public OneViewGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OneViewGallery(Context context, AttributeSet attrs, int defStyle) {
		// use app context in order to avoid memory leaks
		super(context.getApplicationContext(), attrs, defStyle);
		// The gallery itself is the gesture listener, so the onFling, onScroll and onSingleTapUp
		// overrides below receive the detector's callbacks.
		mGestureDetector = new GestureDetector(context.getApplicationContext(), this);
		//ensure there's no long press detected...
		mGestureDetector.setIsLongpressEnabled(false);
		// Create so croll to appear towards neighbors even in one view mode
	    setUnselectedAlpha(0.75f);
	}
	public void onDestroy() {
		// Simulate that a 'down' event was fired
		// on recycled view
		final MotionEvent me = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -1, -1, 0);
		// Synthetic down event at (-1,-1), outside the view. It is recycled right away because
		// obtain() takes it from a shared pool.
		onDown(me);
		me.recycle();
	}

	// hack to programmatically move the gallery
	public void fling(boolean backwards) {
		// Backwards maps to DPAD_LEFT (previous item) and forwards to DPAD_RIGHT (next item).
		final KeyEvent keyEvent = backwards ? KEY_EVENT_LEFT : KEY_EVENT_RIGHT;
		onKeyDown(
				backwards ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT,
				keyEvent);
	}


	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Flings under SNAP_VELOCITY in either direction are ignored. A positive velocityX (finger
		// moving right) goes back one item. Returning true in every case keeps Gallery's
		// free-scrolling fling from running.
		if (!(Math.abs(velocityX) < SNAP_VELOCITY)) {
			fling(velocityX > 0);
			// Makes the next intercepted event take the stream away from the children.
			mMotionHappened = true;
		}
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Gallery's own tap handling never runs; the tap is reported as not consumed.
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// A new gesture starts, so flags left over from the previous one are cleared.
		if (event.getAction()==MotionEvent.ACTION_DOWN) {
			mMotionHappened = false;
			mSelectionAlreadyChanged = false;
		}
		
		// Interception is requested only once, on the first event after a scroll or fling was
		// detected. The flag is cleared so later events come through onTouchEvent.
		boolean ret = mMotionHappened;
		mMotionHappened = false;
		
		// dispatch event to the gesture detector
        mGestureDetector.onTouchEvent(event);
        
        // Runs after the detector so onScroll is seen before Gallery handles the release.
        if (event.getAction()==MotionEvent.ACTION_UP) {
			// force touch event to be handled by gesture detection before (so that we handle onScroll - onUp in the right sequence)
			super.onTouchEvent(event);
        }
        return ret;
	}
	@Override 
	public boolean onTouchEvent(MotionEvent event) {
		// Every event feeds the detector, but only ACTION_UP reaches Gallery's own handling.
		mGestureDetector.onTouchEvent(event);  // send event to myself
		
		if (event.getAction()==MotionEvent.ACTION_UP) {
			return super.onTouchEvent(event);
		} else {
			// this allows to eat up all the events till finger release
			return true;
		}

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Any scroll counts as motion, so the next intercepted event is taken from the children.
		mMotionHappened = true;
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
}
