package com.orange.dgil;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import com.orange.dgil.advanced.DgilParamTouchscreen;
import com.orange.dgil.advanced.DgilTouchEventsInterface;
import com.orange.dgil.advanced.FromDgilTouchEventsInterface;
import com.orange.dgil.advanced.FromTrailDrawingInterface;

/**
 * DGIL Interface for Android OS.
 */
public abstract class DgilInterfaceAndroid extends DgilInterface implements FromTrailDrawingInterface,
                DgilTouchEventsInterface {
        
	/**
	 * Only logged at warning and error level; LOG is not read anywhere in this class.
	 */
	private final static String LOGTAG = "DgilInterfaceAndroid";
	private final static boolean LOG = false;

	/**
	 * In flick direction enum
	 */
	protected final static int FLICK_DIRECTION_E = 2;
	protected final static int FLICK_DIRECTION_N = 4;
	protected final static int FLICK_DIRECTION_NE = 3;
	protected final static int FLICK_DIRECTION_NW = 5;
	protected final static int FLICK_DIRECTION_S = 8;
	protected final static int FLICK_DIRECTION_SE = 9;
	protected final static int FLICK_DIRECTION_SW = 7;
	protected final static int FLICK_DIRECTION_W = 6;

	/**
	 * Spacing between the points kept for flick replay. It also sets how many points fit, at one
	 * per millimetre of width plus height.
	 */
	protected final static int FLICK_TOUCH_TOLERANCE_UM = 1000;

	/**
	 * True from an accepted press until release or Reset. MoveToDgil and ReleaseToDgil ignore
	 * events while it is false.
	 */
	private boolean mInGesture = false;
	/**
	 * Latched at each synthesized press. While set, synthesized moves and releases are dropped
	 * until the next press.
	 */
	private boolean mGestureWasCancelled = false;
	
	private final Handler mHandler;

	protected final ForwardFlickRunnable mForwardFlick;
	protected boolean mIsForwardFlick;
	protected int mForwardFlickIndex;
	protected long mForwardFlickPressTime;

	private final FromDgilTouchEventsInterface mDgilEvents;
	protected final TrailDrawingInterface mTrailDrawer;

	private int mScreenResX;
	private int mScreenResY;
	private int mWindowOffsetX;
	private int mWindowOffsetY;
	
	private final int mDrawerTouchTolerancePixel;
	private static final int DRAWER_TOUCH_TOLERANCE_UM = 500;
	
	private long mPressFromDgilTime;
	private long mMoveFromDgilTime;
	private int mX;
	private int mY;
	private int mLastX;
	private int mLastY;
	private int mPressX;
	private int mPressY;
	
	private int mLastDrawerX;
	private int mLastDrawerY;
	
	private long mPressToDgilTime; // used to compute relative time
	private int mNbPts; // Number of points already passed to DGIL since the last Press.
	
	
	protected final LowLevelPointsArray mPointsArrayForFlick;


	/**
	 * Constructor
	 * @param dgilEvents custom interface to transmit from Dgil event to another interface
	 * @param drawer custom interface to draw the trail (can be null if unused)
	 * @param paramTouchScreen Android touchscreen description (see DGilParamTouchscreenAndroid)
	 * @param paramGestures parameters to configure gesture recognition
	 * @param context The view's runtime context
	 */
	public DgilInterfaceAndroid(FromDgilTouchEventsInterface dgilEvents,
			TrailDrawingInterface drawer,
			DgilParamTouchscreen paramTouchScreen,
			DgilParamGestures paramGestures,
			Context context)
	{
		super(paramTouchScreen, paramGestures, context);

		mHandler = new Handler();
		mForwardFlick = new ForwardFlickRunnable();
		mIsForwardFlick = false;
		mForwardFlickIndex = 0;
		mDgilEvents = dgilEvents;
		mTrailDrawer = drawer;
		mScreenResX = paramTouchScreen.screenResolutionX;
		mScreenResY = paramTouchScreen.screenResolutionY;
		mWindowOffsetX = paramTouchScreen.windowOffsetX;
		mWindowOffsetY = paramTouchScreen.windowOffsetY;
		
		// Integer division. For example, a 100 um pitch gives 5 px. Any pitch above 500 um gives
		// 0, so every move that changes position reaches the drawer.
		mDrawerTouchTolerancePixel = DRAWER_TOUCH_TOLERANCE_UM / mDgilOutputs.pixelPitch();
		
		int flickTolPixel = FLICK_TOUCH_TOLERANCE_UM / mDgilOutputs.pixelPitch();
		// For example, a 60 x 120 mm screen gives 180000 um and room for 180 flick points.
		int screenSize_um = (paramTouchScreen.screenSizeX_mm + paramTouchScreen.screenSizeY_mm) * 1000;
		int flickMaxPoint = screenSize_um / FLICK_TOUCH_TOLERANCE_UM;
		// With flick forward disabled the array is null, and every flick path checks for that.
		mPointsArrayForFlick = paramGestures.disableFlickForward ? null : 
				new LowLevelPointsArray(true, flickTolPixel, flickMaxPoint);
	}
	
	
	/*
	 * Interface Implementation
	 */
	
	@Override
	public void onPause()
	{
		// Reset runs first so a pending flick replay and the trail are cancelled before the base
		// class pauses.
		Reset();
		super.onPause();
	}
		
	@Override
	public void onSizeChanged(int screenW, int screenH, int viewXOffset, int viewYOffset)
	{
		mScreenResX = screenW;
		mScreenResY = screenH;
		mWindowOffsetX = viewXOffset;
		mWindowOffsetY = viewYOffset;
		
		// These fields also drive invalidPoint and obtainMotionEvent, so they must follow the
		// view's current size and position.
		SetHardwareParamTS(0, mScreenResX, 0, mScreenResY, 
				mWindowOffsetX, mWindowOffsetY);
	}
	
	@Override
	public void Reset()
	{
		mInGesture = false;
		mIsForwardFlick = false;
		// Stops a flick replay in progress, since it reposts itself until it ends.
		mHandler.removeCallbacks(mForwardFlick);
		if (mTrailDrawer != null) mTrailDrawer.touchCancel();
		super.Reset();
	}
	
	@Override
	public void SetPointingMode()
	{
		if (mTrailDrawer != null) mTrailDrawer.touchCancel();
		super.SetPointingMode();
	}
	
	
	protected boolean isInGesture() {
		return mInGesture;
	}
	
	
	protected void MoveFromDgil(MotionEvent event)
	{
		if (mDgilEvents != null)
		{
			mDgilEvents.dispatchFromDgilTouchEvent(event);
		}
	}
	
	protected void PressFromDgil(MotionEvent event)
	{
		// Sampled once per synthesized gesture. A press taken in cancel mode is not forwarded.
		mGestureWasCancelled = GetCancelMotion();
		if (!mGestureWasCancelled && mDgilEvents != null) {
			mDgilEvents.dispatchFromDgilTouchEvent(event);
		}
	}
	
	protected void ReleaseFromDgil(MotionEvent event)
	{
		if (mDgilEvents != null) {
			mDgilEvents.dispatchFromDgilTouchEvent(event);
		}
	}

	
	@Override
	public void dispatchTouchEvent(MotionEvent event)
	{
		// getAction keeps the pointer index bits, so pointer down and up events never match a case
		// and are only logged.
		int action = event.getAction();
        
		// ACTION_CANCEL don't have coordinates
		if (action != MotionEvent.ACTION_CANCEL) {
				// Set before the switch because the ToDgil methods read mLastX and mLastY, not the
				// event.
				mLastX = (int)event.getX();
				mLastY = (int)event.getY();
		}
		
		switch(action)
		{
        case MotionEvent.ACTION_MOVE:
        	MoveToDgil(event);
			break;
		case MotionEvent.ACTION_DOWN:
			PressToDgil(event);
			mPressX = mLastX;
			mPressY = mLastY;
			if (mTrailDrawer != null)
			{
				mTrailDrawer.touchDown(mLastX, mLastY);
				mLastDrawerX = mLastX;
				mLastDrawerY = mLastY;
			}
			break;
		case MotionEvent.ACTION_UP:
			ReleaseToDgil(event);
			if (mTrailDrawer != null) mTrailDrawer.touchUp();
			break;
		case MotionEvent.ACTION_CANCEL:
			Log.w(LOGTAG, "ACTION_CANCEL " + event.getX() + " / " + event.getY());
			// A cancel ends the gesture at the last known coordinates.
			ReleaseToDgil(event);
			if (mTrailDrawer != null) mTrailDrawer.touchCancel();
			break;
		default:
			Log.e(LOGTAG,"Invalid motion event");
		}
	}

	@Override
	protected final void MoveFromDgil(int x, int y) {
		if (mGestureWasCancelled) return;
		// The cancel is sent 1 ms after the last synthesized move so event times never go
		// backwards.
		if (GetCancelMotion()) {
			mGestureWasCancelled = true;
			MotionEvent event = obtainMotionEvent(
					mPressFromDgilTime, mMoveFromDgilTime + 1,
					MotionEvent.ACTION_CANCEL, mX, mY, 0);
			ReleaseFromDgil(event); // We release to fake a clean cancel
			event.recycle();
		} else { // nominal move
			double ds = Math.sqrt(Math.pow(x - mX, 2) + Math.pow(y - mY, 2));
			// Repeated identical points produce no event and leave mX and mY unchanged.
			if (ds != 0) {
				long dt = 10;
				// Event spacing follows the engine's velocity, with a 10 ms minimum. For example,
				// ds 5, pitch 100 and velocity 1000 give 500 ms.
				if (mDgilOutputs.velocity() != 0) {
					dt = Math.max(
							(long)(1000 * ds / mDgilOutputs.velocity() * 
									mDgilOutputs.pixelPitch()), dt);
				}
				mMoveFromDgilTime += dt;
				MotionEvent event = obtainMotionEvent(
						mPressFromDgilTime, mMoveFromDgilTime, MotionEvent.ACTION_MOVE, 
						x, y, 0);
				MoveFromDgil(event);
				event.recycle();
				//reset last values
				mX = x;
				mY = y;
			}
		}
	}
	
	@Override
	protected final void PressFromDgil(int x, int y) {
		mPressFromDgilTime = SystemClock.uptimeMillis();
        MotionEvent event = obtainMotionEvent(
        		mPressFromDgilTime, mPressFromDgilTime, MotionEvent.ACTION_DOWN, 
        		x, y, 0);
        PressFromDgil(event);
        event.recycle();
        //reset last values
        mX = x;
		mY = y;
		// Synthesized move times are counted from this press.
		mMoveFromDgilTime = mPressFromDgilTime;
	}
	
	@Override
	protected final void ReleaseFromDgil(int v_end_x, int v_end_y, int v_end) {
		if (mGestureWasCancelled) return;
		// Stored before the cancel check, so the end velocity is recorded even when a cancel is
		// sent.
		mDgilOutputs.mVelocityEnd = v_end;
		mDgilOutputs.mVelocityEndX = v_end_x;
		mDgilOutputs.mVelocityEndY = v_end_y;
		if (GetCancelMotion()) { // means you must fake a cancel event
			mGestureWasCancelled = true;
			MotionEvent event = obtainMotionEvent(
					mPressFromDgilTime, mMoveFromDgilTime + 1,
					MotionEvent.ACTION_CANCEL, mX, mY, 0);
			ReleaseFromDgil(event); // We release to fake a clean cancel
			event.recycle();
			
		} else { // nominal move
			// A stop 1000 ms after the last move at the same point makes the consumer see almost
			// no speed at release.
			if (v_end == 0) { // Apply a simulated very little inertia
				mMoveFromDgilTime += 1000;
				MotionEvent event = obtainMotionEvent(
						mPressFromDgilTime, mMoveFromDgilTime, MotionEvent.ACTION_MOVE, 
						mX, mY, 0);
				MoveFromDgil(event);
				event.recycle();
			}
		    // Move complete
			MotionEvent event = obtainMotionEvent(
					mPressFromDgilTime, mMoveFromDgilTime + 1,
					MotionEvent.ACTION_UP, mX, mY, 0);
			ReleaseFromDgil(event);
			event.recycle();
		}
	}

	@Override
	protected void TapDetected(int x, int y) {
		if (!InForward())
		{
			// Faking a classical View interface, and just do top down and up callbacks.
			PressFromDgil(x, y);
			// A nonzero end velocity skips the 1000 ms pause, so the up event comes 1 ms after the
			// down.
			ReleaseFromDgil(1, 0, 1);
		}
	}

	/*
	 * Public classical interface implementation
	 */
	
	/**
	 * Informs the DGIL engine that a touch has begun
	 * to adapt this implementation to your gesture, simply override those functions by adding your
	 * own functionality first: 
	 * 1/ do what you want
	 * 2/ call this.__Function__()
	 * @return a parameter for further processing, you can ignore it
	 */
	public int PressToDgil(MotionEvent event)
	{
		if (mInGesture) {
			Log.w(LOGTAG, "Press without release");
		}
		// An out-of-bounds press leaves mInGesture false, so the moves and release that follow are
		// ignored.
		if (invalidPoint(mLastX, mLastY))
		{
			Log.w(LOGTAG, "Invalid Point ("+mLastX+","+mLastY+")");
			return 0;
		}
		mInGesture = true;
		mNbPts = 0;
		// All later times are relative to this down time and truncated to int.
		mPressToDgilTime = event.getDownTime();
		
		// Flick: remove callbacks
		mIsForwardFlick = false;
		// A new press stops any flick replay that is still running.
		mHandler.removeCallbacks(mForwardFlick);
		// InitFlick
		if (mPointsArrayForFlick != null) mPointsArrayForFlick.press(mLastX, mLastY, 0);
		
        return super.PressToDgil(mLastX, mLastY, 0);
	}

	/**
	 * Informs the DGIL engine that a movement has been detected
	 * to adapt this implementation to your gesture, simply override those functions by adding your
	 * own functionality last: 
	 * 1/ call super.__Function__()
	 * 2/ do what you want with the return value of this function
	 * @return 0 when no press is in progress or the point is invalid, otherwise the engine's result
	 */
	public int MoveToDgil(MotionEvent event) {
		if (!mInGesture) {
			Log.w(LOGTAG, "Move without press");
			return 0;
		}
		// An out-of-bounds current point drops the whole event, including its valid historical
		// samples.
		if (invalidPoint(mLastX, mLastY))
		{
			return 0;
		}
		int h_size = event.getHistorySize();
		int nbPts = mNbPts;
		int tol = mDrawerTouchTolerancePixel;
		LowLevelPointsArray arrGes = mPointsArrayForFlick;
		for (int h = 0; h<h_size; h++){ 
			int x = (int)event.getHistoricalX(h);
			int y = (int)event.getHistoricalY(h);
			// Invalid historical samples are skipped one by one.
			if (!invalidPoint(x, y))
			{
				int t = (int) (event.getHistoricalEventTime(h) - mPressToDgilTime);
				super.MoveToDgil(x, y, t, true);
				/* add x, y, t in data structure of points to estimate flick */
				if (arrGes != null)
				{
					arrGes.move(x, y, t);
				}
				nbPts++;
				// Move drawer if need
		        boolean ex = Math.abs(x - mLastDrawerX) > tol ? true : false;
		        boolean ey = Math.abs(y - mLastDrawerY) > tol ? true : false;
		        if (mTrailDrawer != null && (ex || ey)) {
		        	mTrailDrawer.touchMove(x, y);
		        	mLastDrawerX = x;
		        	mLastDrawerY = y;
		        }
			}
		}
		
		int t = (int) (event.getEventTime() - mPressToDgilTime);
        /* add x, y, t in data structure of points to estimate flick */
		if (arrGes != null)
		{
			arrGes.move(mLastX, mLastY, t);
		}
		// Move drawer if need
		boolean ex = Math.abs(mLastX - mLastDrawerX) > tol ? true : false;
        boolean ey = Math.abs(mLastY - mLastDrawerY) > tol ? true : false;
        if (mTrailDrawer != null && (ex || ey)) {
        	mTrailDrawer.touchMove(mLastX, mLastY);
        	mLastDrawerX = mLastX;
        	mLastDrawerY = mLastY;
        }
        
		// Counts each accepted historical sample plus the current point.
		mNbPts = nbPts+1;
		// Only the current point is passed with false; historical ones use true.
		return MoveToDgil(mLastX, mLastY, t, false);
	}

	/**
	 * Informs the DGIL engine that a release has been detected
	 * to adapt this implementation to your gesture, simply override those functions by adding your
	 * own functionality last: 
	 * 1/ call super.__Function__()
	 * 2/ do what you want with the return value of this function
	 * @return 0 when no press is in progress, otherwise the engine's result
	 */
	public int ReleaseToDgil(MotionEvent event)
	{
		int ret = 0;
		if (!mInGesture) {
			Log.w(LOGTAG, "Release without press");
			return ret;
		}
		// Cleared before the engine call, so a second release or cancel is ignored.
		mInGesture = false;
		int t = (int) (event.getEventTime() - mPressToDgilTime);
		ret = super.ReleaseToDgil(mLastX, mLastY, t);
		
		if (mPointsArrayForFlick != null) mPointsArrayForFlick.release(mLastX, mLastY, t);
		
		return ret;
	}

	/*
	 * Utils
	 */
	private boolean invalidPoint(int x, int y)
	{
		// Checked in screen coordinates. A point exactly on the right or bottom edge still counts
		// as valid.
		boolean invalid = mWindowOffsetX + x < 0 || mWindowOffsetY + y < 0 ||
				mWindowOffsetX + x > mScreenResX || mWindowOffsetY + y > mScreenResY;
		if (invalid)
		{
			Log.w(LOGTAG, "Invalid pt ("+x+","+y +")"+
					"  offX/offY (" + mWindowOffsetX + "," + mWindowOffsetY + 
					")  resX/resY (" + mScreenResX + "," + mScreenResY + ")");
		}
		return invalid;
	}
	
	/*
	 * A Flick has been detected.
	 * Simulate forward events
	 */
	@Override
	protected void FlickDetected(int velocityEnd, int velocityEndX, int velocityEndY,
			int pixelPitch, int flickDirection, int flickDirectionAngularError)
	{
		super.FlickDetected(velocityEnd, velocityEndX, velocityEndY, pixelPitch, flickDirection,
				flickDirectionAngularError);
		
		// At least three recorded points are needed for replay.
		if (mPointsArrayForFlick != null && mPointsArrayForFlick.size() > 2)
		{
			mForwardFlickPressTime = SystemClock.uptimeMillis();
			// Press at the first recorded point, then replay the rest from the runnable
				int x = mPointsArrayForFlick.x(0);
				int y = mPointsArrayForFlick.y(0);
				MotionEvent event = obtainMotionEvent(
						mForwardFlickPressTime, mForwardFlickPressTime, MotionEvent.ACTION_DOWN, 
						x, y, 0);
				PressFromDgil(event);
		        event.recycle();
			mIsForwardFlick = true;
			// Index 0 tells the runnable to set up its replay state.
			mForwardFlickIndex = 0;
			
			// Posted without delay. The runnable reposts itself and times the replay with
			// uptimeMillis.
			mHandler.post(mForwardFlick);
		}
		
	}
	
	/**
	 * Direction of the main axis between the press point and the last point.
	 * @return one of the FLICK_DIRECTION_E, _W, _S or _N values
	 */
	protected int basicFlickDirection()
	{
		//basic case
		int dx = mLastX - mPressX;
		int dy = mLastY - mPressY;
		
		// Ties go to the vertical axis, and no movement at all gives N. Screen y grows downward,
		// so positive dy is S.
		if (Math.abs(dx) > Math.abs(dy))
		{
			// horizontal flick
			if (dx > 0)
			{
				// to the right
				return FLICK_DIRECTION_E;
			}
			else
			{
				return FLICK_DIRECTION_W;
			}
		}
		else
		{
			// vertical flick
			if (dy > 0)
			{
				// to the bottom
				return FLICK_DIRECTION_S;
			}
			else
			{
				return FLICK_DIRECTION_N;
			}
		}
		
	}
	
	private final class ForwardFlickRunnable implements Runnable
	{
		private int lastX, lastY, lastT;
		private boolean increaseX, increaseY;
		private int firstX, firstY;
		private int xMin, xMax, yMin, yMax;
		private int interpolateX, interpolateY;
		
		/**
		 * Returns true once elapsed time reaches the last recorded time, placing the point at the
		 * last recorded position. Otherwise it interpolates linearly between neighbouring samples.
		 * For example, (10, t 0) and (30, t 20) at t 5 give x 15.
		 */
		private boolean interpolatePoint(long relativeT)
        {
			// Finished
            if (relativeT >= lastT)
            {
            	interpolateX = lastX;
        		interpolateY = lastY;
            	return true;
            }
            
            LowLevelPointsArray arr = mPointsArrayForFlick;
            
            int index = mForwardFlickIndex;
            
            int arrMax =  arr.size() - 1;
            if (index != arrMax)
            {
	           // The search starts from the stored index, so replay only moves forward through the
	           // array.
	           while (index != arrMax && relativeT > arr.t(index))
	           {
	        	   index++;
	           }
	           if (index > 0)
	           {
	        	   index--;
	           }
	           mForwardFlickIndex = index;
            }
            int prevX = arr.x(index);
			int prevY = arr.y(index);
			int prevT = arr.t(index);
			int nextX = arr.x(index + 1);
			int nextY = arr.y(index + 1);
			int nextT = arr.t(index + 1);
			float interval = nextT - prevT;
			float diffT = relativeT - prevT;
			float ratT = interval == 0 ? 0 : (diffT / interval);
			float diffX = (nextX - prevX) * ratT;
			float diffY = (nextY - prevY) * ratT;
			interpolateX = (int)(prevX + diffX);
			interpolateY = (int)(prevY + diffY);
    		
    		return false;
        }
		
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			boolean terminated = false;
			
			LowLevelPointsArray arr = mPointsArrayForFlick;
			
			// The index stays 0 until replay passes the second recorded point, so this setup runs
			// again on each call until then.
			if (mForwardFlickIndex == 0) // first
			{
				firstX = arr.x(0);
				firstY = arr.y(0);
				int arrayMaxIndex =  arr.size() - 1;
				if (arrayMaxIndex < 1)
				{
					Log.e(LOGTAG, "Flick error, no points");
					mIsForwardFlick = false;
					mHandler.removeCallbacks(mForwardFlick);
				}
				lastX = arr.x(arrayMaxIndex);
				lastY = arr.y(arrayMaxIndex);
				lastT = arr.t(arrayMaxIndex);
				
				// Overall direction runs from the first to the last point. Equal coordinates count
				// as decreasing.
				increaseX = lastX > firstX;
				increaseY = lastY > firstY;
				
				xMin = xMax = firstX;
				yMin = yMax = firstY;
			}
			
			if (mIsForwardFlick)
			{
				long diffT = now - mForwardFlickPressTime;
				
				terminated = interpolatePoint(diffT);
				
				// Keep the replayed trail monotonic along each axis
				if (increaseX)
				{
					if (interpolateX > xMax)
					{
						xMax = interpolateX;
					}
					else
					{
						interpolateX = xMax;
					}
				}
				else
				{
					if (interpolateX < xMin)
					{
						xMin = interpolateX;
					}
					else
					{
						interpolateX = xMin;
					}
				}
				if (increaseY)
				{
					if (interpolateY > yMax)
					{
						yMax = interpolateY;
					}
					else
					{
						interpolateY = yMax;
					}
				}
				else
				{
					if (interpolateY < yMin)
					{
						yMin = interpolateY;
					}
					else
					{
						interpolateY = yMin;
					}
				}
				
				MotionEvent event;
				
				// The final event is an up at the last recorded point, which ends the replay.
				if (terminated)
				{
					event = obtainMotionEvent(
							mForwardFlickPressTime, now, MotionEvent.ACTION_UP,
							interpolateX, interpolateY, 0);
					ReleaseFromDgil(event);
					mIsForwardFlick = false;
					mHandler.removeCallbacks(mForwardFlick);
				}
				else
				{
					event = obtainMotionEvent(
							mForwardFlickPressTime, now, MotionEvent.ACTION_MOVE,
							interpolateX, interpolateY, 0);
					MoveFromDgil(event);
					mHandler.post(this);
				}
		        
		        event.recycle();
			}
		}
	}
	
	
	protected MotionEvent obtainMotionEvent(long downTime, long eventTime, int action, 
			float x, float y, int metaState)
	{
		// Passing window-shifted coordinates and then shifting them back keeps the raw coordinates
		// screen-absolute while getX and getY stay view-local.
		MotionEvent ret = MotionEvent.obtain(downTime, eventTime, action, mWindowOffsetX + x, 
				mWindowOffsetY + y, metaState);
		ret.offsetLocation(-mWindowOffsetX, -mWindowOffsetY);
		return ret;
	}

}
