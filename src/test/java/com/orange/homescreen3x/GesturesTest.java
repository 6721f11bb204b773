/*
 * Drives MainActivity with synthetic touch strokes while gestures are on, and checks what each
 * kind of stroke ends in. A drawn circle assigned to the mail shortcut starts that activity. An
 * unassigned closed shape opens the not-assigned dialog, and a scribble only shows a toast. Taps,
 * held presses and horizontal flicks still reach the views below. Setup deletes the copied native
 * library, assigns the shortcut and calls firstGesture before startHome, so the activity starts
 * after all three.
 */
package com.orange.homescreen3x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.orange.dgil.gestureSettingsUI.GestureSettingsPreferences;
import com.orange.dgil.gestureSettingsUI.GestureSettingsTest;
import com.orange.homescreen.R;
import com.orange.homescreen3x.ui.BottomBar;

/**
 * Touches given to the home screen while gestures are on: the overlay passes them through the
 * gesture library (the stand-in in stubs/), copied and loaded the way the app does it.
 */
@RunWith(RobolectricTestRunner.class)
public class GesturesTest {

	private Application mApp;
	private ActivityController<MainActivity> mController;
	private MainActivity mMain;
	/**
	 * Uptime of the latest ACTION_DOWN, reused as the down time of every later event in the same
	 * stroke, so a stroke must begin with DOWN.
	 */
	private long mDownTime;

	@Before
	public void start() throws Exception {
		// A fresh install: the overlay copies the library again
		new File("/data/data/com.orange.homescreen/libdgilInterfaceJni.so").delete();
		mApp = GestureSettingsTest.installMail();
		GestureSettingsTest.assignMail("circle");
		GestureSettingsPreferences.firstGesture(mApp);
		mController = StartHome.startHome();
		mMain = mController.get();
	}

	@After
	public void stop() {
		// Tearing down through the controller keeps one activity from leaking into the next test's
		// setup.
		mController.pause().stop().destroy();
	}

	@Test
	public void drawnCircleLaunchesItsShortcut() {
		// 41 points (i from 0 to 40) give 82 coordinates. The angle steps by pi/20, so 40 steps
		// make one full turn starting at 1 radian, on an ellipse of radii 60 and 55 around (160,
		// 200). For i = 0: (160 + 60·cos 1, 200 + 55·sin 1) ≈ (192, 246).
		int[] xy = new int[82];
		for (int i = 0; i <= 40; i++) {
			xy[2 * i] = (int) (160 + 60 * Math.cos(1 + i * Math.PI / 20));
			xy[2 * i + 1] = (int) (200 + 55 * Math.sin(1 + i * Math.PI / 20));
		}
		stroke(xy);
		assertEquals(GestureSettingsTest.MAIL, shadowOf(mApp).getNextStartedActivity().getComponent());
	}

	@Test
	public void unassignedSymbolShowsTheNotAssignedDialog() {
		// The four points close back on the start: a triangle with no shortcut assigned to it.
		stroke(160, 120, 100, 240, 220, 240, 160, 120);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog.findViewById(R.id.not_assigned_dlg_gv));
		assertNull(shadowOf(mApp).getNextStartedActivity());
	}

	@Test
	public void scribbleIsRejected() {
		// Seven points zig-zagging across the screen; the test expects one toast and neither a
		// dialog nor a launch.
		stroke(100, 100, 200, 110, 105, 140, 190, 160, 100, 200, 160, 120, 130, 190);
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(mApp).getNextStartedActivity());
	}

	@Test
	public void tapReachesTheViewUnderIt() {
		// Item 2 of the bottom bar is the one whose click starts ACTION_DIAL.
		View dialler = ((BottomBar) mMain.findViewById(R.id.main_bottom_bar)).listItems().get(2);
		int[] xy = centre(dialler);
		// One pair becomes DOWN then UP at the same point, 10 ms apart: a tap.
		stroke(xy[0], xy[1]);
		assertEquals(Intent.ACTION_DIAL, shadowOf(mApp).getNextStartedActivity().getAction());
	}

	@Test
	public void heldPressReachesTheWidgetAsALongPress() {
		int[] xy = centre(mMain.getWorkspace().getCurrentDropLayout().getChildAt(0));
		touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		// Only DOWN is sent, then the clock passes the long-press timeout plus 200 ms with no UP;
		// the delete zone showing proves the press reached the widget.
		idle(ViewConfiguration.getLongPressTimeout() + 200);
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.delete_zone).getVisibility());
	}

	@Test
	public void horizontalFlickTurnsThePage() {
		// Moves 220 px left in four 10 ms steps while y changes by 1 each step, so the overlay
		// sees a flick rather than a symbol.
		stroke(300, 250, 260, 251, 200, 252, 140, 253, 80, 254);
		// Runs 100 frames of 16 ms. Each frame draws the decor view into a 1x1 bitmap, so work
		// done while drawing runs as it would on screen.
		for (int i = 0; i < 100; i++) {
			idle(16);
			mMain.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		}
		assertEquals(1, mMain.getWorkspace().getCurrentScreen());
	}

	// ------------------------------------------------------------------

	private static int[] centre(View view) {
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		// Adds half the size to the window location. For a 100x40 view at (20, 600) this gives
		// (70, 620).
		return new int[] { xy[0] + view.getWidth() / 2, xy[1] + view.getHeight() / 2 };
	}

	/** A stroke through the given x,y points, 10 ms apart. */
	private void stroke(int... xy) {
		// xy holds x,y pairs and needs at least one. The first pair becomes DOWN, each later pair
		// a MOVE, and UP repeats the last pair, so n pairs send n+1 events.
		touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		for (int i = 2; i < xy.length; i += 2) {
			touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
		}
		touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
	}

	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			mDownTime = now;
		}
		// Dispatched through the activity so the overlay gets it like a real touch; recycled
		// afterwards because obtain hands out pooled events.
		MotionEvent ev = MotionEvent.obtain(mDownTime, now, action, x, y, 0);
		mMain.dispatchTouchEvent(ev);
		ev.recycle();
		// Advancing 10 ms after every event spaces the events in time and runs the callbacks they
		// posted.
		idle(10);
	}

	private static void idle(long millis) {
		// Moves Robolectric's main looper clock forward and runs every task due within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
