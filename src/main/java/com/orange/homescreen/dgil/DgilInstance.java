/*
 * Adapts the gesture library's callbacks to a home screen workspace: drags either go to the base
 * class or become flicks, flicks scroll the workspace, and recognised symbols launch shortcuts
 * with a coloured trail and user feedback. setDgilMode picks the mode and resets forwarding state
 * before gestures. ShortPressDetected, StartMoveDetected and setDgilMode set mPostPressForward,
 * which DragDetected and postPressToDgil read. SymbolicPatternDetected sets mForceHidingTrace,
 * which SymbolicDetected clears and NoGestureDetected acts on. Rejected symbols accumulate in
 * mSymbolErrorsNb until a dialog or pause resets it, and at most one dialog is held in mDialog.
 */
package com.orange.homescreen.dgil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.orange.dgil.DgilInterfaceAndroid;
import com.orange.dgil.DgilParamGestures;
import com.orange.dgil.DgilParamTouchscreenAndroid;
import com.orange.dgil.TrailDrawingInterface;
import com.orange.dgil.customization.DgilCustomization;
import com.orange.dgil.gestureSettingsUI.DgilGestureDialogs;
import com.orange.dgil.gestureSettingsUI.GestureSettingsPreferences;
import com.orange.homescreen.R;
import com.orange.homescreen3x.ui.Workspace;
import com.orange.homescreen3x.utils.Notification;

public final class DgilInstance extends DgilInterfaceAndroid {

	private static final String LOGTAG = "DgilInstance";
	private static final boolean LOG = false;

	static {
		// Use local value to be set instead of system one
		setLibPath("/data/data/com.orange.homescreen/libdgilInterfaceJni.so");
	}

	/**
	 * Press and rotation timings passed to DgilParamGestures in the constructor; SMOOTH_ERROR_UM
	 * goes to the touchscreen parameters.
	 */
	private static final int SHORT_PRESS = 100;
	private static final int LONG_PRESS = 1000;
	private static final int LONG_LONG_PRESS = 1100;
	private static final int ENTER_ROTATION = 9999;
	private static final int SMOOTH_ERROR_UM = 500;

	// Fading: delays before the fading begins and the fading duration
	private static final int FADING_DELAY_SHORT = 400;
	/**
	 * The long delay is used for the trail of a rejected symbol, the short one after an accepted
	 * symbol.
	 */
	private static final int FADING_DELAY_LONG = 900;
	private static final int FADING_DURATION = 200;

	/**
	 * An accepted candidate whose symbolSquareSideMaxlen is below this value is still rejected as
	 * too small.
	 */
	private static final int SYMBOL_MIN_SQUARE_SIDE_LEN = 7000;
	private static final boolean BYPASS_WELCOME_ENABLE = false;
	private static final boolean ASSIGNED_OPTIM_ENABLE = true;

	/**
	 * Opaque ARGB colours: black for a valid or launched symbol, red for a rejected one.
	 */
	private static final int COL_SYMBOLIC_OK = 0xFF000000;
	private static final int COL_SYMBOLIC_NOK = 0xFFFF0000;
	private static final int COL_SYMBOLIC_NOT_ASSIGNED = GestureSettingsPreferences.GESTURE_COLOR;
	private static final int COL_SYMBOLIC = 0xFF000000;

    /**
     * When true, repeated rejections only show the toast. Loaded from preferences in the
     * constructor and onResume, and set by the dialog listener.
     */
    private boolean mNotRecognisedCheckBoxDisable;

	/**
	 * Set by setDgilMode; while true, DragDetected hands drags to the base class instead of
	 * turning them into flicks.
	 */
	private boolean mOnVScrollingWidget = false;
	private boolean mPostPressForward = false;
	/**
	 * Reported by wasLastGestureScroll; set by forwarded drags and horizontal flicks, cleared by
	 * pause, mode changes and symbolic patterns.
	 */
	private boolean mLastGestureScroll = false;
	/**
	 * Stays true from SymbolicPatternDetected until SymbolicDetected runs, so NoGestureDetected
	 * hides only a trail that got no result.
	 */
	private boolean mForceHidingTrace = false;
	/**
	 * While true, a recognised symbol opens the first-gesture dialog instead of launching
	 * anything.
	 */
	private boolean mFirstGesture;
	/**
	 * Built on the first accepted symbol, then reused for every later launch.
	 */
	private Rect mDgilViewRect = null;

	private final DgilGestureOverlayView mDgilGestureOverlayView;
	private final View mView;
	private TrailDrawingInterface mTrailDrawer;
	private final DgilCustomization mDgilCustomization;
    private final NotRecognisedCheckListener mNotRecognisedCheckBoxListener = new NotRecognisedCheckListener();
	/**
	 * Transparent foreground when idle; translucent white (alpha 150 of 255) over the overlay
	 * while a symbol is drawn.
	 */
	private final ColorDrawable mFgNoColor = new ColorDrawable(Color.argb(0, 0, 0, 0));
	private final ColorDrawable mFgColor = new ColorDrawable(Color.argb(150, 255, 255, 255));
    private final RelativeLayout mToastView;
    private final Toast mToast;
	/**
	 * Rejections since the last pause or since the not-recognised dialog was shown; successes do
	 * not reset it.
	 */
	private int mSymbolErrorsNb = 0;
	private AlertDialog mDialog = null;

	public DgilInstance(DgilGestureOverlayView fromDgilEvents, TrailDrawingInterface trailDrawer, Context activityContext,
			View view, DgilCustomization dgilCustomization) {
		// The view's left and top are passed to the touchscreen parameters as its origin.
		super(fromDgilEvents, trailDrawer, new DgilParamTouchscreenAndroid(
				activityContext.getApplicationContext(), 0,
				SMOOTH_ERROR_UM, view.getLeft(), view.getTop()), new DgilParamGestures(SHORT_PRESS, LONG_PRESS, LONG_LONG_PRESS,
				ENTER_ROTATION, true), activityContext.getApplicationContext());
		mDgilGestureOverlayView = fromDgilEvents;
		mView = view;
		mTrailDrawer = trailDrawer;
		mDgilCustomization = dgilCustomization;

        // If gesture not recognised, a toast is shown
        mToastView = (RelativeLayout) ((LayoutInflater) activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.gesture_not_recognised_toast, null);
        // The text stays empty because the inflated layout replaces the toast's view.
        mToast = Toast.makeText(activityContext.getApplicationContext(), "", Toast.LENGTH_LONG);
        mToast.setView(mToastView);
        // In landscape the y offset is zero, so the toast sits on the bottom edge; portrait keeps
        // the toast's default offset.
        mToast.setGravity(Gravity.BOTTOM, 0, activityContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : mToast
                .getYOffset());

        // For not recognised gesture: load disable user prefs
        mNotRecognisedCheckBoxDisable = GestureSettingsPreferences.isNotRecognisedGestureDialogDisabled(activityContext);

        // For first use: load alert must be displayed
        mFirstGesture = GestureSettingsPreferences.isFirstGesture(activityContext);
	}

	@Override
	public void onPause() {
		// Clearing the count here means a streak of rejections cannot carry over a pause.
		mLastGestureScroll = false;
		mSymbolErrorsNb = 0;
		mDgilGestureOverlayView.setForeground(mFgNoColor);
		super.onPause();
	}
	
	public void onDestroy() {
		closeDialog();
	}
	
	public void onNewIntent() {
		closeDialog();
	}
	
	@Override
	public void onResume() {
        // Update not recognised gesture prefs
        mNotRecognisedCheckBoxDisable = GestureSettingsPreferences.isNotRecognisedGestureDialogDisabled(mDgilGestureOverlayView.getActivity());
        mFirstGesture = GestureSettingsPreferences.isFirstGesture(mDgilGestureOverlayView.getActivity());
    }

	@Override
	public void Reset() {
		super.Reset();
		mDgilGestureOverlayView.setForeground(mFgNoColor);
	}
	
	/**
	 * Nulling the field after cancel makes repeated calls harmless.
	 */
	public void closeDialog() {
		if (mDialog != null) {
			mDialog.cancel();
			mDialog = null;
		}
	}

	/**
	 * Acts only during a gesture: tints the overlay and shows a shadowed trail, with zero delay
	 * and duration arguments.
	 */
	private void activateSymbolicTrail() {
		if (isInGesture()) {
			mDgilGestureOverlayView.setForeground(mFgColor);
			mTrailDrawer.enableShadow(0xFF444444);
			mTrailDrawer.visibleMode(COL_SYMBOLIC, true, false, 0, 0);
		}
	}

	// called after overlay fading
	@Override
	public void animationFinished() {
		mDgilGestureOverlayView.setForeground(mFgNoColor);
	}


	@Override
	protected void ShortPressDetected(int pos_x, int pos_y) {
		super.ShortPressDetected(pos_x, pos_y);
		// Marks later drags and the post-press call for forwarding.
		mPostPressForward = true;
	}

	@Override
	protected void StartMoveDetected() {
		super.StartMoveDetected();
		if (InForward()) {
			mPostPressForward = true;
		}
	}

	@Override
	protected void DragDetected() {
		// Forwarded cases go to the base class. Otherwise the drag is converted into a flick, and
		// a negative direction from basicFlickDirection is dropped.
		if ((isInGesture() || mOnVScrollingWidget || mPostPressForward)) {
			super.DragDetected();
			mLastGestureScroll = true;
		} else {
			int dir = basicFlickDirection();
			if (dir >= 0) {
				FlickDetected(0, 0, 0, 0, dir, 0);
			}
		}
	}

	@Override
	protected void SymbolicPatternDetected() {
		super.SymbolicPatternDetected();
		activateSymbolicTrail();
		mLastGestureScroll = false;
		// If no symbol result follows, NoGestureDetected uses this flag to hide the symbolic
		// trail.
		mForceHidingTrace = true;
	}

	@Override
	protected void SymbolicDetected(String symbol1, String symbol2, int symbolSim1, int symbolSim2,
			int symbolSquareSideMaxlen) {
		boolean sym1Rejected;
		boolean sym2Rejected;
		boolean ambiguous;
		boolean rejected;

		// selection
		sym1Rejected = symbol1.equals("rejected") || symbol1.equals("junk") || symbolSim1 < 80;
		ambiguous = symbolSim1 - symbolSim2 <= 5;
		boolean sizeRejected = symbolSquareSideMaxlen < SYMBOL_MIN_SQUARE_SIDE_LEN;
		rejected = sym1Rejected || sizeRejected;
		sym2Rejected = symbol2.equals("rejected") || symbol2.equals("junk") || symbolSim2 < 80;

		// when both candidates are valid, prefer an assigned one; reject if ambiguous
		if (!rejected && !sym2Rejected) {
			boolean sym1IsAssigned = mDgilCustomization.isGestureShortcutEnabled(symbol1);
			boolean sym2IsAssigned = mDgilCustomization.isGestureShortcutEnabled(symbol2);
			if (sym1IsAssigned) {
				if (sym2IsAssigned) {
					rejected = ambiguous;
				}
			} else if (sym2IsAssigned) {
				// Substituting symbol2 also bypasses the ambiguity check.
				symbol1 = symbol2;
			} else {
				rejected = ambiguous;
			}
		}
		
		mForceHidingTrace = false;

		boolean assignedAndGood = false;

		if(mFirstGesture){
			
			// Re-read so the first-gesture dialog stops once the preference has been cleared
			// elsewhere.
			mFirstGesture=GestureSettingsPreferences.isFirstGesture(mDgilGestureOverlayView.getActivity());
			
			if(mFirstGesture){
				if(!assignedAndGood){
					// Hides the trail, clears the tint and shows the first-gesture dialog, then
					// returns before launching or counting an error.
					mTrailDrawer.notVisibleMode();
					animationFinished();
					closeDialog();
					mDialog= DgilGestureDialogs.firstGesture(mDgilGestureOverlayView.getActivity());
					return;
				}
				else{
					GestureSettingsPreferences.firstGesture(mContext);
				}		
			}
		}

		mTrailDrawer.disableShadow();

		if (rejected) {
			mSymbolErrorsNb++;
			mTrailDrawer.visibleMode(COL_SYMBOLIC_NOK, true, true, FADING_DELAY_LONG, FADING_DURATION);
						
			// Example: rejections one and two show the toast, and the third opens the dialog and
			// resets the count to 0. If the dialog is disabled, the toast shows every time and the
			// count keeps growing.
			if(mNotRecognisedCheckBoxDisable==false && mSymbolErrorsNb>=3){
				closeDialog();
				mDialog=DgilGestureDialogs.notRecognised(mDgilGestureOverlayView.getActivity(), mNotRecognisedCheckBoxListener);
				mSymbolErrorsNb=0;
			}else{
				mToast.show();
			}
		} else {
			if (mDgilViewRect == null) {
				mDgilViewRect = new Rect(mView.getLeft(), mView.getTop(), mView.getRight(), mView.getTop() * 2);
			}
			// Return codes: 0 means launched, 1 means not assigned and opens a dialog offering to
			// assign it, and any other value shows a no-activity notification.
			int ret = mDgilCustomization.launchGestureShortcut(symbol1, mDgilViewRect);
			int color;
			int fadingDelay;
								
			switch (ret) {
			case 0:
				// shortcut launched
				color = COL_SYMBOLIC_OK;
				fadingDelay = FADING_DELAY_SHORT;
				break;
			case 1:
				closeDialog();
				mDialog=DgilGestureDialogs.notAssigned(mDgilGestureOverlayView.getActivity(), symbol1);
				// Gesture not assigned : propose to assign it
				color = COL_SYMBOLIC_NOT_ASSIGNED;
				fadingDelay = FADING_DELAY_SHORT;
				break;
			default:
				Notification.showNotifications(mDgilGestureOverlayView.getActivity().getResources().getString(R.string.err_no_activity_found), Toast.LENGTH_LONG);
				color = COL_SYMBOLIC_OK;
				fadingDelay = FADING_DELAY_SHORT;
			}
			mTrailDrawer.visibleMode(color, true, true, fadingDelay, FADING_DURATION);
		}
	}

	@Override
	protected void FlickDetected(int velocityInit, int velocityInitX, int velocityInitY, int distanceEval,
			int direction, int directionError) {

		mDgilGestureOverlayView.setForeground(mFgNoColor);
		// Cancels the trail so a flick never leaves a drawn path.
		mTrailDrawer.touchCancel();
		
		switch (direction) {
		// East-leaning flicks scroll the workspace left and west-leaning ones scroll it right.
		// North and south flicks do nothing and leave mLastGestureScroll as it was.
		case FLICK_DIRECTION_SE:
		case FLICK_DIRECTION_NE:
		case FLICK_DIRECTION_E:
			mLastGestureScroll = true;
			mDgilGestureOverlayView.getWorkspace().stopAndScrollLeft(DgilGestureOverlayView.getXVelocity());
			break;
		case FLICK_DIRECTION_N:
		case FLICK_DIRECTION_S:
			break;
		case FLICK_DIRECTION_SW:
		case FLICK_DIRECTION_W:
		case FLICK_DIRECTION_NW:
			mLastGestureScroll = true;
			mDgilGestureOverlayView.getWorkspace().stopAndScrollRight(DgilGestureOverlayView.getXVelocity());		
			break;
		default:
			Log.e(LOGTAG, "Invalid direction");
			break;
		}
	}

	@Override
	protected void NoGestureDetected() {
		if (mForceHidingTrace) {
			mTrailDrawer.notVisibleMode();
			animationFinished();
			mForceHidingTrace = false;
		}
	}

	public void setDgilMode(boolean onVScrollingWidget, boolean allowPatternRecognition) {
		// Resets the tint, scroll flag and forwarding state for every mode change.
		mDgilGestureOverlayView.setForeground(mFgNoColor);
		mOnVScrollingWidget = onVScrollingWidget;
		mPostPressForward = false;

		if (allowPatternRecognition) {
			SetDynamicAndroidMode(SYMBOLIC_PATTERN_WIDGET_OMNIDIRECTIONAL);
		} else {
			// Without pattern recognition, pointing mode is used and forwarding is switched on at
			// once.
			mPostPressForward = true;
			SetPointingAndroidMode(SYMBOLIC_PATTERN_WIDGET_OMNIDIRECTIONAL);
		}

		mLastGestureScroll = false;
	}

	public void postPressToDgil() {
		// Symbol not recognised Toast is a long duration toast
		mToast.cancel();
		
		// forward
		if (mPostPressForward) {
			ForwardStart(true);
		}
	}


	public int getXVelocity() {
		// End-of-gesture velocity taken from the base class outputs.
		return mDgilOutputs.velocityEndX();
	}

	
	public int getYVelocity() {
		return mDgilOutputs.velocityEndY();
	}
	
	public boolean wasLastGestureScroll() {
		return mLastGestureScroll;
	}
	
	/**
	 * Remembers the checkbox state and applies it only when the dialog is validated, so checking
	 * and then unchecking before validation changes nothing.
	 */
	private class NotRecognisedCheckListener implements DgilGestureDialogs.INotRecognisedOnCheckListener{
		
		private boolean disable=false;
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			disable=isChecked;
		}
		
		@Override
		public void onDialogValidation() {
			if(disable){
				// Only a checked box is applied, so this listener never re-enables the dialog;
				// onResume re-reads the preference.
				mNotRecognisedCheckBoxDisable=disable;
				GestureSettingsPreferences.disableNotRecognisedGestureDialog(mDgilGestureOverlayView.getActivity(),true);
			}
		}
	}

}
