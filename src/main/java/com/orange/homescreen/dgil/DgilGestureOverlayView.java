/*
 * Overlay view above the home-screen workspace that hands touches to a gesture recognizer
 * (DgilInstance) and decides how presses are treated. On featuresLoaded, when the feature flag is
 * on, it keeps the activity and reads the native library bytes from a raw resource. If the file at
 * DGIL_NATIVE_LIBRARY is missing or a different size, a background thread writes the bytes there.
 * A handler message then runs initDgilLib on the view's handler thread. Until that init sets
 * mInitStatusOk, the view stays disabled. Touch dispatch records release time and fling velocity,
 * and on each press picks a recognizer mode from a hit test. Slops and velocities live in static
 * fields that other classes read through static getters.
 */
package com.orange.homescreen.dgil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.orange.dgil.DgilGestureOverlayViewBase;
import com.orange.dgil.TrailDrawingBasic;
import com.orange.dgil.customization.DgilCustomization;
import com.orange.dgil.gestureSettingsUI.GestureSettingsPreferences;
import com.orange.homescreen.R;
import com.orange.homescreen.widget.orange.OrangeWidget;
import com.orange.homescreen.widget.orange.folder.Folder;
import com.orange.homescreen3x.MainActivity;
import com.orange.homescreen3x.settings.Features;
import com.orange.homescreen3x.ui.CellLayout;
import com.orange.homescreen3x.ui.Workspace;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DgilGestureOverlayView extends DgilGestureOverlayViewBase {
	private static final String LOGTAG = "DgilGestureOverlayView";
	private static final boolean LOG = false;
	
	/**
	 * Milliseconds after the last release during which a resting workspace only counts as resting
	 * if the last gesture was not a scroll.
	 */
	private static final int WORKSPACE_RESTING_TIMEOUT = 1500;	// 1,5 sec
	
	static final String DGIL_NATIVE_LIBRARY = "/data/data/com.orange.homescreen/libdgilInterfaceJni.so";
	
	/**
	 * Static so other classes can read them through getTouchSlopX/getTouchSlopY; they hold the
	 * unscaled platform slop until setTouchSlop first runs.
	 */
	private static int mTouchSlopX = ViewConfiguration.getTouchSlop();
	private static int mTouchSlopY = ViewConfiguration.getTouchSlop();
	/**
	 * Pixels per second, computed at ACTION_UP and reset to zero at ACTION_DOWN.
	 */
	private static int mVelocityX = 0;
	private static int mVelocityY = 0;
	/**
	 * Set to true in featuresLoaded when the feature flag is on and never cleared.
	 */
	private static boolean mFeatureEnabled = false;
	// Dgil
	private DgilInstance mDgilInstance;
    private DgilCustomization mDgilCustomization;
	private MainActivity mMainActivity;
	private boolean mIsDgilEnabled = false;
	private boolean mOnVScrollingWidget = false;
	private boolean mOrangeGesturesEnable = false;
	
	private VelocityTracker mVelocityTracker = null;
	
	private final TrailDrawingBasic mTrailDrawer = new TrailDrawingBasic(this);
	
	private final int mScaledTouchSlop;
	private final int mScaledPagingTouchSlop;
	
	private Workspace mWorkspace = null;
	
	private Thread mThread = null;
	
	private final int[] mTempLocation = new int[2];
	private final Rect mTempRect = new Rect();
	
	/**
	 * Becomes true only in initDgilLib; every use of mDgilInstance is guarded by it.
	 */
	private boolean mInitStatusOk = false;
	
	/*
	 * Time of the last release, used to know if the workspace is in resting state.
	 */
	private long mLastReleaseTime = -1;
	
	private final Context mContext;
	
	/**
	 * Created with the no-argument Handler constructor, so it uses the Looper of the thread that
	 * builds the view, and initDgilLib runs there rather than on the copy thread.
	 */
	private final LibLoadedHandler mHandler = new LibLoadedHandler();
	
	public DgilGestureOverlayView(Context context, AttributeSet attrs) {
		// The superclass receives the application context, while mContext keeps the context passed
		// in.
		super(context.getApplicationContext(), attrs);
		mContext = context;
		
		mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Horizontal slop used when paging is possible, e.g. a scaled slop of 16 gives 32.
		mScaledPagingTouchSlop = mScaledTouchSlop * 2;
		// mInitStatusOk is still false here, so this only disables the view.
		setEnabledDgil(false);
	}
	
	public void initDgilLib() {
		// Runs at most once; later calls from the handler or loadDgilLib do nothing.
		if (!mInitStatusOk) {
			mDgilCustomization = DgilCustomization.getInstance(mContext.getApplicationContext());
			mDgilInstance = new DgilInstance(this, mTrailDrawer, mContext, this, mDgilCustomization);
			connectComponents(mDgilInstance, mTrailDrawer);
			mDgilCustomization.clearCallbackForDrawables();
			mInitStatusOk = true;
		}
	}
		
	
	// Copies the native library from the raw resources unless an identical-sized copy exists
	private void loadDgilLib() {
		// The whole raw resource is buffered in memory so its size can be compared and the same
		// bytes handed to the copy thread.
		boolean byteSizeOk = false;
		File toFile = new File(DGIL_NATIVE_LIBRARY);
                int bufferSize = 128*1024;
		InputStream raw = mMainActivity.getResources().openRawResource(R.raw.libdgilinterfacejni);
		byte[] buf = new byte[bufferSize];
		final ByteArrayOutputStream osRaw = new ByteArrayOutputStream(bufferSize);
		try {
			for (;;) {
				int len = raw.read(buf, 0, bufferSize);
				if (len <= 0) break;
				osRaw.write(buf, 0, len);
			}
			osRaw.close();
			raw.close();
		} catch (IOException e) {
			// If reading fails, the partly filled buffer is still used for the size check and the
			// copy.
			e.printStackTrace();
		}
		// Only the length is compared, so a same-sized file with other content is accepted as the
		// library.
		if (toFile.exists()) {
			if (osRaw.size() == toFile.length()) {
				byteSizeOk = true;
			}
			if (!byteSizeOk) {
				Log.i(LOGTAG, "Lib size pb: "+osRaw.size()+" / "+toFile.length());
			}
		}
		if (byteSizeOk) {
			initDgilLib();
		}
		else {
			Log.i(LOGTAG, "Dgil lib copy started");
			// The copy runs off the calling thread; osRaw is captured because it is final.
			mThread = new Thread() {
				@Override public void run() {
					try {
						FileOutputStream outFile =
								new FileOutputStream(new File(DGIL_NATIVE_LIBRARY));
						final long startTime = SystemClock.uptimeMillis();
						osRaw.writeTo(outFile);
						outFile.close();
						Log.i(LOGTAG, "Dgil lib copy finished (" + 
								(SystemClock.uptimeMillis() - startTime) + " ms)");
						// Initialisation is done on the handler's thread
						mHandler.sendEmptyMessage(LibLoadedHandler.WHAT_DGIL_LIB_COPY_FINISHED);
					} catch (IOException e) {
						// No message is sent on failure, so init never runs and the view stays
						// disabled.
						Log.w(LOGTAG, "A pb occured while copying the lib");
						e.printStackTrace();
					}
				}
			};
			mThread.start();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// With -1, the next press treats the resting timeout as already elapsed.
		mLastReleaseTime = -1;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The user preference is read again on each resume and only applies when the feature flag
		// is on.
		if (Features.getBoolean("ohs.features.enable_dgil")) {
			mOrangeGesturesEnable = GestureSettingsPreferences.isOrangeGesturesEnabled(mContext.getApplicationContext());
		} else {
			mOrangeGesturesEnable = false;
		}
		// Before init completes, this just keeps the view disabled.
		setEnabledDgil(mOrangeGesturesEnable);
	}
	
	public void onDestroy() {
		if (mInitStatusOk) {
			mDgilInstance.onDestroy();
		}
		// join blocks the caller until the library copy ends.
		if (mThread != null) {
			try {
				Log.i(LOGTAG, "Wait to join copy thread");
				mThread.join();
				Log.i(LOGTAG, "Copy thread joined");
			} catch (InterruptedException e) {
				Log.w(LOGTAG, "A pb occured while trying to join the copy thread");
				e.printStackTrace();
			}
		}
	}
	
	public void onNewIntent() {
		if (mInitStatusOk) {
			mDgilInstance.onNewIntent();
		}
	}
	
	public void featuresLoaded(MainActivity mainActivity) {
		if (Features.getBoolean("ohs.features.enable_dgil")) {
			mFeatureEnabled = true;
			mOrangeGesturesEnable = GestureSettingsPreferences.isOrangeGesturesEnabled(mContext.getApplicationContext());
			setMainActivity(mainActivity);	// connect Dgil
		} else {
			mOrangeGesturesEnable = false;
		}
		setEnabledDgil(mOrangeGesturesEnable);
	}

	private void setMainActivity(MainActivity activity) {
		// The MainActivity gives access to the raw resources holding the lib.
		mMainActivity = activity;
		loadDgilLib();
		// If init is still pending, a velocity tracker is obtained now; otherwise
		// dispatchTouchEvent obtains one on the next down or move.
		if (!mInitStatusOk) {
			mVelocityTracker = VelocityTracker.obtain();
		}
	}
	
	public Activity getActivity() {
		return mMainActivity;
	}
	
	private void setEnabledDgil(boolean value) {
		// The requested value is ignored before init; the view is enabled later on an ACTION_DOWN
		// in dispatchTouchEvent.
		if (!mInitStatusOk) {
			setEnabled(false);
		}
		else {
			mIsDgilEnabled = value;
			mLastReleaseTime = -1;
			setTouchSlop();
			setEnabled(value);
		}
	}
	
	private void setDgilMode(int eventX, int eventY) {
		// E.g. a release at 10000 ms and a press at 11000 ms gives 1000 < 1500, so the workspace
		// is resting only if the last gesture was not a scroll.
		final boolean enoughTime = mLastReleaseTime<0 || 
		SystemClock.uptimeMillis() - mLastReleaseTime >= WORKSPACE_RESTING_TIMEOUT;
		boolean workspaceResting = getWorkspace().isWorkspaceResting()
				&& (enoughTime || !mDgilInstance.wasLastGestureScroll());
		
		
		// Hit testing is skipped unless the workspace is resting, which leaves mOnVScrollingWidget
		// false.
		View hitView = workspaceResting ? findHitView(eventX, eventY) : null;
		if (hitView != null) {
			// A hit folder always counts as a vertically scrolling widget.
			if (hitView instanceof Folder) {
				mOnVScrollingWidget = true;
			} else if (hitView instanceof OrangeWidget) {
				// Détecte si le hit est dans les photos du widget galery
				View scrollingView = hitView.findViewById(R.id.photo_flipping_view);
				if (scrollingView == null) {
					// Détecte si le hit est dans les msg du widget message
					scrollingView = hitView.findViewById(R.id.msg_flipping_view);
				}
				// For OrangeWidget, only a hit inside the photo or message flipping view counts.
				if (scrollingView != null && isViewHit(scrollingView, eventX, eventY)) {
					// Ok. On a hit un widget et donc on est sur l'un des widgets
					// supporté
					mOnVScrollingWidget = true;
				} else {
					mOnVScrollingWidget = false;
				}
			} else {
				mOnVScrollingWidget = false;
			}
		}
		else {
			mOnVScrollingWidget = false;
		}
		// Not treated as a resting workspace over a vertically scrolling widget
		if (mOnVScrollingWidget) {
			workspaceResting = false;
		}
		// The recognizer receives both flags; resting is forced false while over a scrolling
		// widget.
		mDgilInstance.setDgilMode(mOnVScrollingWidget, workspaceResting);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result;
		Workspace workspace = getWorkspace();
		// With no workspace found, events pass through without velocity tracking or recognizer
		// handling.
		if (workspace == null) {
			result = super.dispatchTouchEvent(ev);
		}
		else {
			boolean eventDown = (ev.getAction() == MotionEvent.ACTION_DOWN);
			boolean eventMove = (ev.getAction() == MotionEvent.ACTION_MOVE);
			boolean eventUp = (ev.getAction() == MotionEvent.ACTION_UP);
			// Workspace not visible: the Dgil won't be used.
			if ((eventDown || eventMove) && workspace.getVisibility() != View.VISIBLE){
				// The view is disabled only if init is done and it is still enabled; Reset is
				// called on moves only.
				if (mInitStatusOk && isEnabled()) {
					// Reset the Dgil to state None
					if (eventMove) {
						mDgilInstance.Reset();
					}
					setEnabledDgil(false);
				}
				result = super.dispatchTouchEvent(ev);
			} else {
				if (eventDown || eventMove) {
					if (eventDown) {
						// Clear any residual velocity from a previous gesture
						mVelocityX = 0;
						mVelocityY = 0;
					}
					// The tracker is recycled at each up, so a new one is obtained for the next
					// gesture.
					if (mVelocityTracker == null) {
						mVelocityTracker = VelocityTracker.obtain();
					}
					if (mVelocityTracker != null) {
						mVelocityTracker.addMovement(ev);
					}
				} else if (eventUp) {
					if (mVelocityTracker != null) {
						final VelocityTracker velocityTracker = mVelocityTracker;
						mVelocityTracker.addMovement(ev);
						// A unit of 1000 makes getXVelocity/getYVelocity return pixels per second.
						velocityTracker.computeCurrentVelocity(1000);
						mVelocityX = (int) velocityTracker.getXVelocity();
						mVelocityY = (int) velocityTracker.getYVelocity();
						mVelocityTracker.recycle();
						mVelocityTracker = null;
					} else {	
						mVelocityX = 0;
						mVelocityY = 0;
					}					
				}
				// Release time and mode are handled only when init is done and gestures are
				// enabled by the user.
				if (mInitStatusOk && mOrangeGesturesEnable) {
					if (eventDown) {
						if (!isEnabled()) {
							setEnabledDgil(true);
						}
						int eventX = (int) ev.getRawX();
						int eventY = (int) ev.getRawY();
						// Raw screen coordinates are used because isViewHit compares against
						// getLocationOnScreen.
						setDgilMode(eventX, eventY);
					} else if (eventUp) {
						mLastReleaseTime = SystemClock.uptimeMillis();
					}
					
					// Slops are refreshed before dispatch because setDgilMode may have changed
					// mOnVScrollingWidget.
					setTouchSlop();
					result = super.dispatchTouchEvent(ev);
					// The press is posted after the superclass dispatch, and only if the view is
					// still enabled.
					if (eventDown) {
						if (isEnabled()) {
							mDgilInstance.postPressToDgil();
						}
					}
				} else {
					result = super.dispatchTouchEvent(ev);
				}
			}
		}
		return result;
	}
	
	@Override
	public boolean dispatchFromDgilTouchEvent(MotionEvent ev) {
		return super.dispatchFromDgilTouchEvent(ev);
	}
	
	/**
	 * Builds the view's screen rectangle from its on-screen position and size; Rect.contains
	 * excludes the right and bottom edges.
	 */
	private boolean isViewHit(View view, int eventX, int eventY) {
		boolean hit = false;
		if (view != null) {
			final int[] location = mTempLocation;
			final Rect rect = mTempRect;
			view.getLocationOnScreen(location);
			rect.left = location[0];
			rect.right = location[0] + view.getWidth();
			rect.top = location[1];
			rect.bottom = location[1] + view.getHeight();
	
			hit = rect.contains(eventX, eventY);
		}
		return hit;
	}
	
	// Folders take precedence over other hit children
	private View findHitView(int eventX, int eventY) {
		View hitView = null;
		final CellLayout dropLayout = getWorkspace().getCurrentDropLayout();
		if (dropLayout == null) {
			return null;
		}
		View folderView = null;
		
		// Among hit non-folder children the last one wins; any hit folder replaces it below.
		final int childCount = dropLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = dropLayout.getChildAt(i);
			if (isViewHit(child, eventX, eventY)) {
				if (child instanceof Folder) {
					folderView = child;
				} else {
					hitView = child;
				}
			}
		}
		
		if (folderView != null) {
			hitView = folderView;
		}
		
		return hitView;
	}
	
	public void SetPointingMode() {
		if (mInitStatusOk) {
			mDgilInstance.SetPointingMode();
		}
	}
	
	/**
	 * Both slops use the scaled slop only when the recognizer is enabled and not over a scrolling
	 * widget; in every other case X gets the doubled paging slop.
	 */
	private void setTouchSlop() {
		if (mIsDgilEnabled) {
			if (mOnVScrollingWidget) {
				mTouchSlopX = mScaledPagingTouchSlop;
				mTouchSlopY = mScaledTouchSlop;
			} else {
				mTouchSlopX = mTouchSlopY = mScaledTouchSlop;
			}
		} else {
			mTouchSlopX = mScaledPagingTouchSlop;
			mTouchSlopY = mScaledTouchSlop;
		}
		
	}
	
	public static int getTouchSlopX() {
		return mTouchSlopX;
	}
	
	public static int getTouchSlopY() {
		return mTouchSlopY;
	}
	
	public static int getXVelocity() {
		return mVelocityX;
	}
	
	public static int getYVelocity() {
		return mVelocityY;
	}
	
	public static boolean featureEnabled() {
		return mFeatureEnabled;
	}
	
	public Workspace getWorkspace() {
		// The lookup is cached once it succeeds; a null result is retried on each call.
		if (mWorkspace == null) {
			mWorkspace = (Workspace) findViewById(R.id.main_workspace);
			if (mWorkspace == null) {
				Log.e(LOGTAG, "HSO workspace with resource 'main_workspace' doesn't exist.");
			}	
		}
		return mWorkspace;
	}
	
	private class LibLoadedHandler extends Handler {
		public static final int WHAT_DGIL_LIB_COPY_FINISHED = 165;
		
		@Override
		public void handleMessage(Message msg) {
			// Only the copy-finished code is handled; other messages are ignored.
			if (msg.what == WHAT_DGIL_LIB_COPY_FINISHED) {
				initDgilLib();
			}
		}
	}

}
