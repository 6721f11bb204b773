package com.orange.dgil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.orange.dgil.advanced.DgilInterfaceBase;
import com.orange.homescreen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Touches through DgilInterfaceAndroid and the gesture library, loaded as the home screen loads it. */
@RunWith(RobolectricTestRunner.class)
public class DgilInterfaceAndroidTest {

	private static final String LIB = "/data/data/com.orange.homescreen/libdgilInterfaceJni.so";

	private final List<Integer> mForwarded = new ArrayList<>();
	private Dgil mDgil;
	private long mDown;

	private class Dgil extends DgilInterfaceAndroid {
		String symbol;
		int similarity;
		int direction = -1;

		Dgil(Context context) {
			// The home screen's parameters (DgilInstance)
			super(ev -> mForwarded.add(ev.getAction()), null, new DgilParamTouchscreenAndroid(context, 0, 500, 0, 0),
					new DgilParamGestures(100, 1000, 1100, 9999, true), context);
		}

		@Override
		protected void SymbolicDetected(String lexiconSymbol, String rawSymbol, int sim, int sim2, int size) {
			symbol = lexiconSymbol;
			similarity = sim;
		}

		@Override
		protected void FlickDetected(int v, int vx, int vy, int pitch, int flickDirection, int error) {
			direction = flickDirection;
		}

		@Override
		public void animationFinished() {}

		@Override
		public void onResume() {}
	}

	@Before
	public void setUp() throws Exception {
		// Android makes the data folder at install; DgilGestureOverlayView.loadDgilLib copies the
		// library there and DgilInstance points the loader at it.
		Context context = RuntimeEnvironment.getApplication();
		File lib = new File(LIB);
		lib.getParentFile().mkdirs();
		try (InputStream raw = context.getResources().openRawResource(R.raw.libdgilinterfacejni)) {
			Files.copy(raw, lib.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		DgilInterfaceBase.setLibPath(LIB);
		mDgil = new Dgil(context);
		mDgil.SetDynamicAndroidMode(DgilInterfaceBase.SYMBOLIC_PATTERN_WIDGET_OMNIDIRECTIONAL);
	}

	private void touch(int action, int ms, int x, int y) {
		if (action == MotionEvent.ACTION_DOWN)
			mDown = SystemClock.uptimeMillis();
		mDgil.dispatchTouchEvent(MotionEvent.obtain(mDown, mDown + ms, action, x, y, 0));
	}

	/** A stroke of x,y pairs, 10 ms apart */
	private void stroke(int... xy) {
		touch(MotionEvent.ACTION_DOWN, 0, xy[0], xy[1]);
		for (int i = 2; i < xy.length; i += 2)
			touch(MotionEvent.ACTION_MOVE, 5 * i, xy[i], xy[i + 1]);
		touch(MotionEvent.ACTION_UP, 5 * xy.length, xy[xy.length - 2], xy[xy.length - 1]);
	}

	@Test
	public void drawnCircleIsRecognised() {
		int[] xy = new int[82];
		for (int i = 0; i <= 40; i++) {
			xy[2 * i] = (int) (160 + 60 * Math.cos(1 + i * Math.PI / 20));
			xy[2 * i + 1] = (int) (200 + 55 * Math.sin(1 + i * Math.PI / 20));
		}
		stroke(xy);
		assertEquals("circle", mDgil.symbol);
		assertTrue(mDgil.similarity >= 80);
	}

	@Test
	public void scribbleIsRejected() {
		stroke(100, 100, 200, 110, 105, 140, 190, 160, 100, 200, 160, 120, 130, 190);
		assertEquals("rejected", mDgil.symbol);
	}

	@Test
	public void straightStrokeIsAFlickWithItsDirection() {
		stroke(250, 200, 230, 201, 200, 202, 170, 203, 120, 204);
		assertEquals(DgilInterfaceAndroid.FLICK_DIRECTION_W, mDgil.direction);
		assertEquals(null, mDgil.symbol);
	}

	@Test
	public void tapIsForwardedAsPressAndRelease() {
		stroke(100, 100, 101, 100);
		assertEquals("[0, 1]", mForwarded.toString());
	}

	@Test
	public void heldPressForwardsTheStroke() {
		touch(MotionEvent.ACTION_DOWN, 0, 100, 100);
		ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
		assertEquals("[0]", mForwarded.toString());
		touch(MotionEvent.ACTION_MOVE, 200, 100, 150);
		touch(MotionEvent.ACTION_UP, 210, 100, 150);
		assertEquals("[0, 2, 1]", mForwarded.toString());
	}
}
