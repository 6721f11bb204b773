/*
 * Counts the paths a TrailDrawingBasic draws onto a stub Canvas to check when its trail is
 * visible. Points recorded while the trail is hidden draw nothing until visibleMode turns it on. A
 * recognised gesture then keeps the trail after release and fades it, calling animationFinished
 * once, while a plain release clears it at once.
 */
package com.orange.dgil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Looper;
import android.view.View;

import com.orange.dgil.advanced.FromTrailDrawingInterface;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrailDrawingBasicTest {

	private int mDrawn;
	private int mFinished;

	/**
	 * Only drawPath is overridden, and each call counts one drawn path.
	 */
	private final Canvas mCanvas = new Canvas() {
		@Override
		public void drawPath(Path path, Paint paint) {
			mDrawn++;
		}
	};

	private int drawn(TrailDrawingInterface trail) {
		// Reset before each draw so the count covers this one draw call alone.
		mDrawn = 0;
		trail.draw(mCanvas);
		return mDrawn;
	}

	@Test
	public void trailRecordedWhileHiddenIsShownThenHeldAndFadedOut() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		View host = new View(activity);
		activity.setContentView(host);
		TrailDrawingBasic trail = new TrailDrawingBasic(host);
		trail.setFromTrailDrawingInterface(new FromTrailDrawingInterface() {
			public void animationFinished() {
				mFinished++;
			}
		});

		trail.touchDown(10, 10);
		trail.touchMove(60, 80);
		assertEquals(0, drawn(trail));
		trail.visibleMode(0xFF000000, true, false, 0, 0);
		assertEquals(1, drawn(trail));

		// A recognised symbol: the trail stays after the release for the delay, then fades out
		trail.visibleMode(0xFF00FF00, true, true, 400, 200);
		trail.touchUp();
		// At 450 ms the trail is still drawn and no finish has been reported. After 200 ms more,
		// 650 in all, it is gone and the listener has run once, in line with the 400 and 200
		// passed to visibleMode.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
		assertEquals(1, drawn(trail));
		assertEquals(0, mFinished);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(0, drawn(trail));
		assertEquals(1, mFinished);

		// Without a pause the release clears the trail
		trail.visibleMode(0xFF000000, true, false, 0, 0);
		trail.touchDown(10, 10);
		trail.touchMove(60, 80);
		trail.touchUp();
		assertEquals(0, drawn(trail));
	}
}
