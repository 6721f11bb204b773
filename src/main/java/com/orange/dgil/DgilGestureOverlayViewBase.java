package com.orange.dgil;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.orange.dgil.advanced.FromDgilTouchEventsInterface;

/**
 * Base class for an Android View supporting Dgil.
 * Such DgilGestureOverlayView has to be inserted in the Activity/Widget view hierarchy.
 * It connects a DgilInterfaceAndroid and a TrailDrawingInterface used to draw the trail of gesture.
 *
 * @see com.orange.dgil.DgilInterfaceAndroid
 */
public class DgilGestureOverlayViewBase
        extends
            FrameLayout
        implements
            FromDgilTouchEventsInterface {

    // ---------------------------------------------------
    // Private member variables
    // ---------------------------------------------------

    private static final String LOGTAG = "DgilOverlay";
    /**
     * Logging is compiled out while this constant is false.
     */
    private static final boolean LOG = false;

    private DgilInterfaceAndroid mDgilEvents = null;
    private TrailDrawingInterface mTrailDrawer = null;

    /**
     * Screen position of this view's top-left corner, refreshed on every size change.
     */
    private final int[] mLocation = new int[2];
    private final DisplayMetrics mDisplayMetrics = new DisplayMetrics();
    private WindowManager mWM = null;

    // ---------------------------------------------------
    // Public methods
    // ---------------------------------------------------

    /**
     * Utility method in order to get and enable/disable the DgilGestureOverlayViewBase sub-class.
     */
    public static void setEnabled(View view,  int resource, boolean enable) {
        // Disabling makes dispatchTouchEvent pass events straight to the children, bypassing Dgil.
        DgilGestureOverlayViewBase overlay = get(view, resource);
        if(overlay != null) {
            overlay.setEnabled(enable);
        }
    }

    /**
     * Utility method in order to get the DgilGestureOverlayViewBase sub-class.
     * @return the overlay, or null if the root view has no such resource
     */
    public static DgilGestureOverlayViewBase get(View view, int resource) {

        // The search starts from the root view, so any view in the same window can find the
        // overlay. The cast throws if the id belongs to a view of another type.
        final DgilGestureOverlayViewBase overlay = (DgilGestureOverlayViewBase)
                view.getRootView().findViewById(resource);

        if (overlay == null) {
            Log.e(LOGTAG, "Dgil overlay with resource "+resource+" doesn't exist.");
            return null;
        }

        return overlay;
    }

    public static DgilInterfaceAndroid getDgilInstance(View view, int resource) {
        final DgilGestureOverlayViewBase overlay = get(view, resource);
        return (overlay == null) ? null : overlay.getDgilInstance();
    }

    public DgilGestureOverlayViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * trailDrawer must not be null, because it is dereferenced here. Dgil only receives its size
     * from onSizeChanged, so if components are connected after the first layout, Dgil has no
     * dimensions until the size changes again.
     */
    protected void connectComponents(DgilInterfaceAndroid dgilInstance, TrailDrawingInterface trailDrawer) {
        mDgilEvents = dgilInstance;
        mTrailDrawer = trailDrawer;
        mTrailDrawer.setFromTrailDrawingInterface(dgilInstance);
    }

    // ---------------------------------------------------
    // Public methods
    // ---------------------------------------------------

    public DgilInterfaceAndroid getDgilInstance() {
        return mDgilEvents;
    }

    /**
     * When used in activity with activity life-cycle, this has to be called by activity onPause.
     * Cancels the current trail and pauses the Dgil instance.
     */
    public void onPause () {
        // The trail is cancelled before Dgil pauses, so no partial trail stays on screen.
        if(mTrailDrawer != null) mTrailDrawer.touchCancel();
        if(mDgilEvents != null) mDgilEvents.onPause();
    }

    /**
     * When used in activity with activity life-cycle, this has to be called by activity onResume.
     */
    public void onResume () {
        if(mDgilEvents != null) mDgilEvents.onResume();
    }

    @Override
    public void onSizeChanged (int w, int h, int oldw, int oldh) {
        // w and h are ignored. Dgil receives the full display size plus this view's screen offset,
        // which matches the origin of raw event coordinates.
        this.getLocationOnScreen(mLocation); // same origin as event.getRawX()).
        if(mWM == null) mWM = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mWM.getDefaultDisplay().getMetrics(mDisplayMetrics);
        if(mDgilEvents != null) {
            mDgilEvents.onSizeChanged(
                    mDisplayMetrics.widthPixels,
                    mDisplayMetrics.heightPixels,
                    mLocation[0],mLocation[1]);
        }
    }
    
    /**
     * Resets the Dgil instance.
     */
    @SuppressWarnings("unused")
    public void Reset()
    {
        if(mDgilEvents != null) mDgilEvents.Reset();
    }

    // ---------------------------------------------------
    // From FromDgilTouchEventsInterface interface
    // ---------------------------------------------------

    /**
     * FromDgilTouchEventsInterface implementation.
     * Don't use this method in order to avoid interruption of DgilInterface processing on touch events.
     */
    @Override
    public boolean dispatchFromDgilTouchEvent(MotionEvent ev) {
        // This goes to FrameLayout's dispatch, not to this class's override, which would send the
        // event back into Dgil.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While enabled and connected, this view consumes every event. Children only receive what
        // Dgil re-dispatches through dispatchFromDgilTouchEvent.
        if(isEnabled() && mDgilEvents != null) {
            mDgilEvents.dispatchTouchEvent(ev);
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

	// ---------------------------------------------------
	// Drawing
	// ---------------------------------------------------

	@Override
	public void draw(Canvas canvas) {
        super.draw(canvas);

        // Draw the gesture trail on top
        if(mTrailDrawer != null) mTrailDrawer.draw(canvas);
	}
}
