/*
 * A drag runs from startDrag, which snapshots the view into a bitmap, until an up, a cancel or
 * cancelDrag; meanwhile both touch entry points route every event to handleDragEvent. Each move is
 * hit-tested by findDropTarget, which drives the enter, over and exit calls, and a finger in a
 * side zone arms a delayed page scroll. On release, drop asks the target to accept; endDrag then
 * clears all drag state, shows the view again and notifies the pending callbacks and the
 * DragListener. pendingDrag attaches callbacks before a drag starts, and they are used only when
 * startDrag receives the same view.
 */
package com.orange.homescreen3x.ui.dragdrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Root of the home screen that runs drag and drop. While a drag runs it takes every touch, draws
 * the dragged view under the finger, tells the deepest visible DropTarget under the finger about
 * the drag and the drop, and scrolls the pages when the finger waits near a side edge.
 */
public class DragLayer extends FrameLayout implements DragController {

	/** Told when a drag announced by pendingDrag ends; it is bound to the view passed there. */
	public interface PendingDraggingCallbacks {
		void onDraggingEnded(View v, DragSource source, Object dragInfo);

		void onDraggingCancelled(View v, DragSource source, Object dragInfo);
	}

	/**
	 * Milliseconds the finger must stay in a side zone before one page scroll.
	 */
	private static final int SCROLL_DELAY = 600;
	/**
	 * Width of each side zone in dp; at density 1.5, for example, it becomes 30 pixels.
	 */
	private static final int SCROLL_ZONE = 20;

	private boolean mDragging;
	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * Finger position inside the dragged view, kept so the bitmap stays under the same point of
	 * the view.
	 */
	private float mTouchOffsetX;
	private float mTouchOffsetY;

	private Bitmap mDragBitmap;
	private final Paint mDragPaint = new Paint();
	private View mOriginator;
	private DragSource mDragSource;
	private Object mDragInfo;
	/**
	 * Target hovered on the previous move, used to choose between enter and over and to send exit.
	 */
	private DropTarget mLastDropTarget;
	/**
	 * Scratch output of findDropTarget: the point in the found target's own coordinates.
	 */
	private final int[] mDropCoordinates = new int[2];
	private final Rect mHitRect = new Rect();

	private DragListener mListener;
	private DragScroller mDragScroller;
	private int mScrollZone;
	/**
	 * True while mScrollRunnable is posted, so staying in the zone does not post it again.
	 */
	private boolean mScrollWaiting;
	private boolean mScrollLeft;

	private View mPendingView;
	private DragSource mPendingSource;
	private Object mPendingInfo;
	/**
	 * Callbacks of the announced drag, dropped as soon as startDrag or cancelDrag runs.
	 */
	private PendingDraggingCallbacks mPendingCallbacks;
	/**
	 * Callbacks of the running drag, set only when it started with the pending view.
	 */
	private PendingDraggingCallbacks mCallbacks;

	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			// Cleared first so that the next move still in the zone arms another scroll; holding
			// at the edge scrolls one page every SCROLL_DELAY.
			mScrollWaiting = false;
			if (mDragScroller != null) {
				if (mScrollLeft) {
					mDragScroller.scrollLeft();
				} else {
					mDragScroller.scrollRight();
				}
			}
		}
	};

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScrollZone = (int) (SCROLL_ZONE * getResources().getDisplayMetrics().density);
		// The drag bitmap is drawn partly transparent.
		mDragPaint.setAlpha(0xcc);
	}

	public void setDragListener(DragListener l) {
		mListener = l;
	}

	public void setDragScoller(DragScroller scroller) {
		mDragScroller = scroller;
	}

	/**
	 * Announces a drag of v that startDrag will start later; callbacks hear how it ends, or that
	 * it is cancelled before it starts.
	 */
	public void pendingDrag(View v, DragSource source, Object dragInfo, int dragAction,
			PendingDraggingCallbacks callbacks) {
		mPendingView = v;
		mPendingSource = source;
		mPendingInfo = dragInfo;
		mPendingCallbacks = callbacks;
	}

	@Override
	public void startDrag(View v, DragSource source, Object dragInfo, int dragAction, Rect rect) {
		// A second drag while one runs, or a null view, is ignored, and the pending data then
		// stays.
		if (mDragging || v == null) {
			return;
		}
		// Pending data is cleared on every start, so callbacks registered for another view are
		// dropped without being called.
		mCallbacks = (v == mPendingView) ? mPendingCallbacks : null;
		clearPending();

		final int width = v.getWidth();
		final int height = v.getHeight();
		Rect r = rect;
		if (r == null) {
			if (v.getParent() != null) {
				r = new Rect(0, 0, width, height);
				// Converts the view's bounds into this layer's coordinates, taking the parents'
				// positions and scrolls into account.
				offsetDescendantRectToMyCoords(v, r);
			} else {
				// A detached view is centred on the last touch, and only left and top are read;
				// for example, a finger at (100, 200) with an 80 by 60 view gives left 60, top 170
				// and offsets of 40 by 30.
				r = new Rect((int) mLastMotionX - width / 2, (int) mLastMotionY - height / 2, 0, 0);
			}
		}
		// mLastMotionX and mLastMotionY hold the last event seen by onInterceptTouchEvent, so the
		// touch that began the drag must have passed through this layer.
		mTouchOffsetX = mLastMotionX - r.left;
		mTouchOffsetY = mLastMotionY - r.top;

		mDragBitmap = null;
		// A view that is not laid out yet gets no bitmap; the drag still runs, but nothing is
		// drawn.
		if (width > 0 && height > 0) {
			mDragBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(mDragBitmap));
		}

		mOriginator = v;
		mDragSource = source;
		mDragInfo = dragInfo;
		if (dragAction == DRAG_ACTION_MOVE) {
			// Hidden, not removed: the view keeps its place until a target moves it, and endDrag
			// shows it again.
			v.setVisibility(GONE);
		}
		mDragging = true;

		if (mListener != null) {
			mListener.onDragStart(v, source, dragInfo, dragAction);
		}
		invalidate();
	}

	/**
	 * Ends a running drag without a drop, or drops a drag that is only announced.
	 */
	public void cancelDrag() {
		if (mDragging) {
			if (mLastDropTarget != null) {
				mLastDropTarget.onDragExit(mDragSource, (int) mLastMotionX, (int) mLastMotionY,
						(int) mTouchOffsetX, (int) mTouchOffsetY, mDragInfo);
			}
			// The source hears of the cancel before the view is shown again.
			mDragSource.onDropCompleted(null, false);
			endDrag(true);
		} else if (mPendingCallbacks != null) {
			// Copied out before clearPending so the callback receives the values it was registered
			// with.
			PendingDraggingCallbacks callbacks = mPendingCallbacks;
			View v = mPendingView;
			DragSource source = mPendingSource;
			Object info = mPendingInfo;
			clearPending();
			callbacks.onDraggingCancelled(v, source, info);
		}
	}

	private void clearPending() {
		mPendingView = null;
		mPendingSource = null;
		mPendingInfo = null;
		mPendingCallbacks = null;
	}

	private void endDrag(boolean cancelled) {
		mDragging = false;
		// Removes a scroll that is still waiting, so no page moves after the drag is over.
		removeCallbacks(mScrollRunnable);
		mScrollWaiting = false;

		// State is copied and cleared before any callback runs, so a callback may start a new
		// drag.
		View v = mOriginator;
		DragSource source = mDragSource;
		Object info = mDragInfo;
		PendingDraggingCallbacks callbacks = mCallbacks;
		mOriginator = null;
		mDragSource = null;
		mDragInfo = null;
		mCallbacks = null;
		mDragBitmap = null;
		mLastDropTarget = null;

		// v is never null here because startDrag refuses null views.
		v.setVisibility(VISIBLE);
		if (callbacks != null) {
			if (cancelled) {
				callbacks.onDraggingCancelled(v, source, info);
			} else {
				callbacks.onDraggingEnded(v, source, info);
			}
		}
		if (mListener != null) {
			mListener.onDragEnd();
		}
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mDragging) {
			// The first event after the drag starts is taken from the children here; an up that
			// comes before any move drops at once.
			handleDragEvent(ev);
			return true;
		}
		// Outside a drag, the last position is tracked for startDrag and the event goes on to the
		// children.
		mLastMotionX = ev.getX();
		mLastMotionY = ev.getY();
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging) {
			// Without a drag, the event is not consumed.
			return false;
		}
		handleDragEvent(ev);
		return true;
	}

	private void handleDragEvent(MotionEvent ev) {
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();
		mLastMotionX = x;
		mLastMotionY = y;

		switch (ev.getAction()) {
		// A down during a drag is treated as a move.
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			dragOver(x, y);
			break;
		case MotionEvent.ACTION_UP:
			// endDrag runs after drop whatever the result, so pending callbacks get
			// onDraggingEnded even when no target accepted.
			drop(x, y);
			endDrag(false);
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelDrag();
			break;
		}
		invalidate();
	}

	private void dragOver(int x, int y) {
		final int[] coordinates = mDropCoordinates;
		DropTarget target = findDropTarget(this, x, y, coordinates);
		// Exit goes to the old target before enter reaches the new one; a move off every target
		// sends only exit.
		if (target != mLastDropTarget && mLastDropTarget != null) {
			mLastDropTarget.onDragExit(mDragSource, coordinates[0], coordinates[1],
					(int) mTouchOffsetX, (int) mTouchOffsetY, mDragInfo);
		}
		if (target != null) {
			if (target == mLastDropTarget) {
				target.onDragOver(mDragSource, coordinates[0], coordinates[1],
						(int) mTouchOffsetX, (int) mTouchOffsetY, mDragInfo);
			} else {
				target.onDragEnter(mDragSource, coordinates[0], coordinates[1],
						(int) mTouchOffsetX, (int) mTouchOffsetY, mDragInfo);
			}
		}
		mLastDropTarget = target;

		// Waiting SCROLL_DELAY in a side zone scrolls one page; leaving the zone stops the wait.
		boolean inLeft = x < mScrollZone;
		// On a 480-pixel-wide layer with a 30-pixel zone, for example, x below 30 arms a left
		// scroll and x above 450 a right one.
		boolean inRight = x > getWidth() - mScrollZone;
		if (inLeft || inRight) {
			// The direction is fixed when the wait starts; moving straight into the other zone
			// keeps the first direction.
			if (!mScrollWaiting) {
				mScrollWaiting = true;
				mScrollLeft = inLeft;
				postDelayed(mScrollRunnable, SCROLL_DELAY);
			}
		} else if (mScrollWaiting) {
			mScrollWaiting = false;
			removeCallbacks(mScrollRunnable);
		}
	}

	private void drop(int x, int y) {
		final int[] coordinates = mDropCoordinates;
		DropTarget target = findDropTarget(this, x, y, coordinates);
		// Released over no target, the source is told of a failed drop, and endDrag still follows.
		if (target == null) {
			mDragSource.onDropCompleted(null, false);
			return;
		}
		final int xOffset = (int) mTouchOffsetX;
		final int yOffset = (int) mTouchOffsetY;
		// Exit comes before acceptDrop so the target leaves its hover state; Workspace resets its
		// indicated page there.
		target.onDragExit(mDragSource, coordinates[0], coordinates[1], xOffset, yOffset, mDragInfo);
		boolean accepted = target.acceptDrop(mDragSource, coordinates[0], coordinates[1], xOffset, yOffset, mDragInfo);
		if (accepted) {
			target.onDrop(mDragSource, coordinates[0], coordinates[1], xOffset, yOffset, mDragInfo);
		}
		// The cast holds because findDropTarget returns only views; the source learns which target
		// got the drop and whether it accepted.
		mDragSource.onDropCompleted((View) target, accepted);
	}

	/**
	 * Finds the deepest visible DropTarget under (x, y), given in the container's coordinates,
	 * and puts the point in that target's coordinates into outXY.
	 */
	private DropTarget findDropTarget(ViewGroup container, int x, int y, int[] outXY) {
		// Adds the container's scroll so the hit test uses content coordinates; for example, a
		// container scrolled to 480 turns x 100 into 580.
		final int scrolledX = x + container.getScrollX();
		final int scrolledY = y + container.getScrollY();
		final Rect r = mHitRect;
		// Walks from the last child, which is drawn on top, so the topmost visible hit wins.
		for (int i = container.getChildCount() - 1; i >= 0; i--) {
			final View child = container.getChildAt(i);
			if (child.getVisibility() != VISIBLE) {
				continue;
			}
			child.getHitRect(r);
			if (!r.contains(scrolledX, scrolledY)) {
				continue;
			}
			// For example, a child at left 480 turns 580 into 100 in its own coordinates.
			final int childX = scrolledX - child.getLeft();
			final int childY = scrolledY - child.getTop();
			if (child instanceof ViewGroup) {
				// Children are searched first, so the deepest target wins over the one that
				// contains it.
				DropTarget target = findDropTarget((ViewGroup) child, childX, childY, outXY);
				if (target != null) {
					return target;
				}
			}
			if (child instanceof DropTarget) {
				outXY[0] = childX;
				outXY[1] = childY;
				return (DropTarget) child;
			}
		}
		return null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children so it covers them, with the finger at the same point of the
		// view as when the drag began.
		if (mDragging && mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, mLastMotionX - mTouchOffsetX, mLastMotionY - mTouchOffsetY, mDragPaint);
		}
	}
}
