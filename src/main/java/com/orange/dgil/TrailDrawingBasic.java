/*
 * Records touch points into one Path and draws it with a round stroke, TRAIL_WIDTH thousandths of
 * an inch wide, converted through the screen's vertical density. The path is drawn only while it
 * is visible and not empty. visibleMode can add a pause that holds the trail for delayMs, fades
 * its alpha to zero and then calls animationFinished. Two Runnables repost themselves on the host
 * every FADING_PERIOD ms until their progress reaches 1, and visibleMode and notVisibleMode cancel
 * both.
 */
package com.orange.dgil;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.view.View;

import com.orange.dgil.advanced.FromTrailDrawingInterface;

/**
 * Draws the finger's trail in the host view, which must call draw(Canvas) from its own draw.
 * Points are recorded while the trail is hidden, and shown by visibleMode. Timers are posted on
 * the host view's message queue.
 */
public class TrailDrawingBasic implements TrailDrawingInterface {

	/** Delay in ms between two fading steps */
	private static final int FADING_PERIOD = 25;
	/** Trail width in thousandth of an inch */
	private static final int TRAIL_WIDTH = 600;

	private final View mHost;
	private final Paint mPaint = new Paint();
	private final Path mPath = new Path();
	private FromTrailDrawingInterface mFromTrailDrawing = null;

	/**
	 * Half the stroke width, used both as the shadow's blur radius and as its offset.
	 */
	private final float mShadowOffset;
	private boolean mVisible = false;
	private boolean mPaused = false;
	private boolean mMultistrokeMem = false;
	/**
	 * True while the path has no point, so that the next move starts a subpath instead of drawing
	 * a line from an old end.
	 */
	private boolean mEmpty = true;
	private int mColor = Color.BLACK;

	// Fading of the trail at the end of a pause
	private long mPauseFadeStart;
	private int mPauseFadeDuration;
	// Colour fading
	private long mColorFadeStart;
	private int mColorFadeDuration;
	private int mColorFrom;
	private int mColorTo;

	public TrailDrawingBasic(View host) {
		mHost = host;
		// Converts thousandths of an inch to pixels; for example, at 240 dpi, 600 * 240 / 25400 is
		// about 5.67 px.
		float width = TRAIL_WIDTH * host.getResources().getDisplayMetrics().ydpi / 25400;
		mShadowOffset = width / 2;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(width);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(mColor);
		// Without this, the host's draw may skip and the trail is never drawn.
		mHost.setWillNotDraw(false);
	}

	public void setFromTrailDrawingInterface(FromTrailDrawingInterface fromTrailDrawing) {
		mFromTrailDrawing = fromTrailDrawing;
	}

	public void touchDown(int x, int y) {
		// A touch ends a running pause at once
		if (mPaused) {
			endPause();
		}
		// Earlier strokes are kept only while the multistroke memory is on
		if (!mMultistrokeMem) {
			clearTrail();
		}
		// Each touch starts a new subpath, so remembered strokes are not joined to each other.
		mPath.moveTo(x, y);
		mEmpty = false;
	}

	public void touchMove(int x, int y) {
		// A move arriving after the trail was cleared mid-gesture starts the path, rather than
		// drawing a line from the origin.
		if (mEmpty) {
			mPath.moveTo(x, y);
			mEmpty = false;
		} else {
			mPath.lineTo(x, y);
		}
		// Points are recorded even while hidden, but the host is redrawn only while the trail is
		// visible.
		if (mVisible) mHost.invalidate();
	}

	public void touchUp() {
		// A pause started before the release keeps the trail until its fading ends
		if (!mPaused && !mMultistrokeMem) {
			notVisibleMode();
		}
	}

	public void touchCancel() {
		notVisibleMode();
	}

	public void draw(Canvas canvas) {
		if (mVisible && !mEmpty) {
			canvas.drawPath(mPath, mPaint);
		}
	}

	public void visibleMode(int color, boolean trail, boolean pause, int delayMs, int durationMs) {
		// Any running fading is cancelled, so each visibleMode call restarts the timing.
		mHost.removeCallbacks(mPauseFading);
		mHost.removeCallbacks(mColorFading);
		mVisible = true;
		// Also restores the alpha that an earlier pause fading lowered, because the paint takes
		// all four channels of the colour.
		setColor(color);
		if (!trail) {
			clearTrail();
		}
		mPaused = pause;
		if (pause) {
			mPauseFadeDuration = durationMs;
			// The start is set delayMs ahead, so progress counts from the moment the fading
			// begins, not from this call.
			mPauseFadeStart = SystemClock.uptimeMillis() + delayMs;
			mHost.postDelayed(mPauseFading, delayMs);
		}
		mHost.invalidate();
	}

	public void notVisibleMode() {
		mHost.removeCallbacks(mPauseFading);
		mHost.removeCallbacks(mColorFading);
		mPaused = false;
		mVisible = false;
		clearTrail();
		mHost.invalidate();
	}

	public void startColorFading(int delayMs, int durationMs, int fromColor, int toColor) {
		mHost.removeCallbacks(mColorFading);
		// The colour changes at once, so fromColor is shown during the delay.
		setColor(fromColor);
		mColorFrom = fromColor;
		mColorTo = toColor;
		mColorFadeDuration = durationMs;
		mColorFadeStart = SystemClock.uptimeMillis() + delayMs;
		mHost.postDelayed(mColorFading, delayMs);
	}

	public void enableShadow(int color) {
		// Shifted down and right by half the stroke width.
		mPaint.setShadowLayer(mShadowOffset, mShadowOffset, mShadowOffset, color);
	}

	public void disableShadow() {
		mPaint.clearShadowLayer();
	}

	public void EnableSymbolicMultistrokeMem() {
		mMultistrokeMem = true;
	}

	public void ResetSymbolicMultistrokeMem() {
		// The strokes drawn so far stay until the trail is cleared
		mMultistrokeMem = false;
	}

	private void setColor(int color) {
		mColor = color;
		mPaint.setColor(color);
	}

	private void clearTrail() {
		// rewind empties the path but keeps its storage for reuse, unlike reset.
		mPath.rewind();
		mEmpty = true;
	}

	/** Clears and hides the trail, then tells the listener */
	private void endPause() {
		// The listener is told only after the trail is hidden and cleared.
		notVisibleMode();
		if (mFromTrailDrawing != null) mFromTrailDrawing.animationFinished();
	}

	/** Fraction (0 to 1) of a fading started at start and lasting duration */
	private static float progress(long start, int duration) {
		long elapsed = SystemClock.uptimeMillis() - start;
		// A zero or negative duration ends the fading at once; otherwise, for example, 100 ms into
		// 400 gives 0.25.
		return (duration <= 0 || elapsed >= duration) ? 1f : (float) elapsed / duration;
	}

	/** After the pause delay, fades the trail out then ends the pause */
	private final Runnable mPauseFading = new Runnable() {
		public void run() {
			float p = progress(mPauseFadeStart, mPauseFadeDuration);
			if (p >= 1f) {
				endPause();
				return;
			}
			// Scales the colour's own alpha; for example, alpha 200 at p = 0.25 gives 150.
			mPaint.setAlpha((int) (Color.alpha(mColor) * (1 - p)));
			mHost.invalidate();
			mHost.postDelayed(this, FADING_PERIOD);
		}
	};

	/** Fades the trail colour from mColorFrom to mColorTo */
	private final Runnable mColorFading = new Runnable() {
		public void run() {
			float p = progress(mColorFadeStart, mColorFadeDuration);
			// Each channel is interpolated on its own; for example, red 0 to 255 at p = 0.5 gives
			// 127.
			setColor(Color.argb(
					mix(Color.alpha(mColorFrom), Color.alpha(mColorTo), p),
					mix(Color.red(mColorFrom), Color.red(mColorTo), p),
					mix(Color.green(mColorFrom), Color.green(mColorTo), p),
					mix(Color.blue(mColorFrom), Color.blue(mColorTo), p)));
			if (mVisible) mHost.invalidate();
			// The last run has p = 1, which sets exactly toColor and stops the reposting.
			if (p < 1f) mHost.postDelayed(this, FADING_PERIOD);
		}
	};

	private static int mix(int from, int to, float p) {
		// The cast truncates toward zero.
		return (int) (from + (to - from) * p);
	}
}
