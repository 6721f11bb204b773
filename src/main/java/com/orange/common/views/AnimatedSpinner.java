/*
 * Shows adapter items as a vertical stack: the item at mFirstPosition sits on top at the vertical
 * center, with up to mFillBufferSize following items placed at the same spot beneath it. Dragging
 * or flinging slides the top item up past the top edge to reveal the next one, or pulls the
 * previous item down from above. GestureDetector callbacks drive trackMotionScroll directly while
 * dragging; flings, taps and finger-up start FlingRunnable, which posts itself each frame and
 * feeds Scroller steps into the same trackMotionScroll. Children are held in reverse order of
 * adapter position, so index i maps to mFirstPosition + (childCount - 1 - i). While a movement
 * runs, mSuppressOnLayout makes onLayout skip rebuilding until a posted runnable lifts it and
 * requests layout; setAdapter and scrollToPosition lock that suppression off so their next layout
 * runs.
 */
package com.orange.common.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

/**
 * A vertically scrolling spinner that animates its items into place around
 * the center of the view.
 *
 * @see AbsSpinner
 * @see SpinnerAdapter
 */
public class AnimatedSpinner extends AbsSpinner implements GestureDetector.OnGestureListener {

	/**
	 * Receives a call from onScroll on each drag step that passes the touch-slop check;
	 * setOnCancelLongPressListener holds at most one listener.
	 */
	public interface OnCancelLongPressListener {
		
		public void onCancelLongPress(AnimatedSpinner switcher);
	}
    
	/**
	 * Kept so FlingRunnable can build Scroller instances.
	 */
	protected Context mContext;

    /** Horizontal placement of the children. */
    private int mGravity;

    private Paint mPaint;

    private GestureDetector mGestureDetector;

    /**
     * How many items are kept filled beyond the selected one.
     */
    protected int mFillBufferSize = 3;

    /**
     * Passed to setAlwaysDrawnWithCacheEnabled in the constructor.
     */
    protected static final boolean ENABLE_CACHE = false;
    /**
     * Gates whether recycleAllViews stores children in the bin; when false, layout gets every view
     * from the adapter.
     */
    protected static final boolean ENABLE_RECYCLER = true;
    
    /**
     * When false, onScroll and onFling set mSuppressSelectionChanged so selection callbacks are
     * held back during movement.
     */
    private boolean mShouldCallbackDuringFling = true;
    /**
     * When true, a tap clicks the touched item even if it is not the selected position.
     */
    private boolean mShouldCallbackOnUnselectedItemClick = true;
    private int mScaledTouchSlop;

    /**
     * Obtained lazily in onDown and fed the down event.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * Cleared at the start of every fling frame and checked after trackMotionScroll; true at that
     * point ends the fling.
     */
    private boolean mShouldStopFling;

    /**
     * Position from pointToPosition at the down event, INVALID_POSITION with no children;
     * onSingleTapUp clicks only when it is not negative.
     */
    private int mDownTouchPosition;
    private View mDownTouchView;

    private float mLastMotionX;
    private float mLastMotionY;

    /**
     * Milliseconds of animation per pixel in startUsingDistance; a 120-pixel move lasts 360 ms.
     */
    private static final int FLING_DURATION_UNIT = 3;
    
    /**
     * Delay in ms after the first scroll step before selection suppression is lifted, in case no
     * fling follows.
     */
    private static final int SCROLL_TO_FLING_UNCERTAINTY_TIMEOUT = 250;

	/**
	 * True from onDown until the first onScroll that passes the slop check; only that step applies
	 * the slop and schedules the suppression release.
	 */
	private boolean mIsFirstScroll;
	/**
	 * Lifts selection suppression and reports the selection through the overridden
	 * selectionChanged, which now lets it through.
	 */
	private Runnable mDisableSuppressSelectionChangedRunnable = new Runnable() {
		@Override
	    public void run() {
	    	mSuppressSelectionChanged = false;
	    	
	    	selectionChanged();
	    }
	};

 	/**
 	 * Highest adapter position among attached children; with mFirstPosition it bounds the
 	 * reverse-ordered child list.
 	 */
 	private int mLastPosition;
    /**
     * Set by an Enter or DPAD-center key-down so the matching key-up clicks only when the press
     * began on this view.
     */
    private boolean mReceivedInvokeKeyDown;
    /**
     * Child last marked selected by updateSelectedItemMetadata; setSelectionToCenterChild does
     * nothing while it is null.
     */
    private View mSelectedChild;
    private boolean mSuppressSelectionChanged;

    
    /**
     * A class that tracks the flinging behaviour in this view.
     */
    private FlingRunnable mFlingRunnable = new FlingRunnable();
    
	/**
	 * Animates a fixed pixel distance by posting itself each frame and passing the Scroller's Y
	 * change to trackMotionScroll; mFlingState records the direction until endFling resets it to
	 * FLING_STOP.
	 */
	private class FlingRunnable implements Runnable {
        /** Value used to indicate there is not a fling in progress */
		public static final int FLING_STOP = 0x0;
        /** Value used to indicate there is a prev scroll animation in progress */
		public static final int FLING_PREV = 0x1;
        /** Value used to indicate there is a next scroll animation in progress */
		public static final int FLING_NEXT = 0x2;
		
		private int mFlingState = FLING_STOP;
        /**
         * Tracks the decay of a fling scroll
         */
        private Scroller mScroller;        
        /**
         * Y value reported by mScroller on the previous fling
         */
        private int mLastFlingY;
        private int mCounter;

		public FlingRunnable() {
		}
		
        /**
         * Dropping a queued frame keeps two runs from advancing one scroller, and suppressing
         * layout stops onLayout from rebuilding children mid-animation.
         */
        private void startCommon() {
            // Remove any pending flings
            removeCallbacks(this);

			mCounter = 0;
            
            // Turn off the layout-on-change mechanism while animation
            // is in progress.
            AnimatedSpinner.this.suppressOnLayout();
        }

        /**
         * Reports finished when no scroller has been created yet.
         */
        public boolean isFinished() {
        	return (mScroller == null) ? true : mScroller.isFinished();
        }
        
        public int getFlingState() {
        	return mFlingState;
        }
        
        /**
         * Negative distance pulls items down toward the previous position, positive pushes the top
         * item up toward the next; zero returns without touching state. The scroller runs Y from 0
         * to -distance, so for 120 the frame steps sum to -120 and the top child moves up.
         */
        public void startUsingDistance(int distance) {
			if (distance == 0) return;

			mFlingState = (distance < 0) ? FLING_PREV : FLING_NEXT;

			if (distance < 0) {
				// Previous-direction moves use the Scroller's default interpolator; next-direction
				// moves decelerate.
				mScroller = new Scroller(mContext);
			} else {				
				mScroller = new Scroller(mContext, new DecelerateInterpolator());
			}

			startCommon();
			
			mLastFlingY = 0;

			int duration = Math.abs(distance) * FLING_DURATION_UNIT;
			mScroller.startScroll(0, 0, 0, -distance, duration);

			AnimatedSpinner.this.post(this);
        }

		/**
		 * Removes the queued frame first, so no run step follows the end.
		 */
		public void stop(boolean scrollIntoSlots) {
            AnimatedSpinner.this.removeCallbacks(this);
            
            endFling(scrollIntoSlots);            
        }

        /**
         * Forces the scroller to its end, marks the state stopped and posts the layout release
         * that startCommon's suppression needs.
         */
        private void endFling(boolean scrollIntoSlots) {
       		if (mScroller != null) {
                mScroller.forceFinished(true);
            }

            mFlingState = FLING_STOP;

            AnimatedSpinner.this.releaseOnLayout();
        }

		@Override
		public void run() {
			if (mItemCount == 0) {
				endFling(true);
				return;
			}
		
			mCounter++;

			mShouldStopFling = false;

			final Scroller scroller = mScroller;
			boolean more = scroller.computeScrollOffset();

			final int y = scroller.getCurrY();
			// delta is new Y minus previous Y: with Y heading from 0 to -120, a step from -30 to
			// -50 gives -20, which trackMotionScroll treats as an upward move.
			int delta = mLastFlingY - y;
			delta *= -1;

			trackMotionScroll(delta);

			// Keep going until the scroller finishes or the fling is stopped
			if (more && !mShouldStopFling) {
				mLastFlingY = y;
				AnimatedSpinner.this.post(this);
			} else {
				endFling(true);
			}
		}
    }

    private OnCancelLongPressListener mOnCancelLongPressListener = null;
    
    public void setOnCancelLongPressListener(OnCancelLongPressListener l) {
    	mOnCancelLongPressListener = l;
    }
    
    public AnimatedSpinner(Context context) {
        this(context, null);
    }

    public AnimatedSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatedSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
        
        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mGravity = Gravity.CENTER_HORIZONTAL;
        
        mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		mPaint.setDither(true);
		mPaint.setAntiAlias(true);
		
		setClipChildren(false);
		// Clipping to padding is off, so children sliding through the top padding area stay
		// visible.
		setClipToPadding(false);
		setAlwaysDrawnWithCacheEnabled(ENABLE_CACHE);		
		
        mGestureDetector = new GestureDetector(context, this);
        // Long presses reach onLongPress, which only logs them.
        mGestureDetector.setIsLongpressEnabled(true);
    }

    /**
     * Rebuilds the children around the selected position: current children go to the bin keyed by
     * position, all are detached, the selected item is added centered, and fillToBottom stacks the
     * buffer items beneath it. The bin is cleared afterwards, so views not reused here are
     * dropped.
     */
    @Override
    void layout(int delta, boolean animate) {

        if (mDataChanged) {
            handleDataChanged();
        }

        // Handle the empty set by removing all views that are visible
        // and calling it a day
        if (mItemCount == 0) {
            resetList();
            return;
        } else if (mNextSelectedPosition >= 0) {
            // A pending request, such as one from scrollToPosition, becomes the selection before
            // the rebuild.
            setSelectedPositionInt(mNextSelectedPosition);
        }

        // Must precede detaching, so children are keyed by their current positions and
        // makeAndAddView can reuse them.
        recycleAllViews();

        // Clear out old views
        detachAllViewsFromParent();

        /*
         * Make selected view and center it
         */

        // The selected item starts out as the only one on screen
        mFirstPosition = mSelectedPosition;
        mLastPosition  = mFirstPosition;

        makeAndAddView(mSelectedPosition, 0, 0, false);

		fillToBottom();

		mRecycler.clear();
            
        invalidate();
        checkSelectionChanged();

        mDataChanged = false;
        mNeedSync = false;
        
        setNextSelectedPositionInt(mSelectedPosition);
        
        updateSelectedItemMetadata();
    }

    /**
     * Adds views above the current top after mFirstPosition was lowered by one; with children
     * spanning old first 5 through last 8, first becomes 4 and |4 - (8 - 3)| = 1 view is added.
     * Each is appended as the new top child just above the top padding edge; negative positions
     * stop the loop.
     */
    private void fillToTop() {

		int nCount = getChildCount();
		
        // Set state for initial position

        int curPosition = mFirstPosition;

		int count = Math.abs(mFirstPosition - (mLastPosition - (nCount - 1)));

		for (int i = 0; i < count; i++, curPosition--) {
			if (curPosition >= 0) {

				makeAndAddView(curPosition, curPosition - mSelectedPosition, 0, true);

				mFirstPosition = curPosition;

			} else {
				break;
			}
		}
    }


    /**
     * Keeps mLastPosition at mFirstPosition + mFillBufferSize, inserting each missing item at
     * child index 0, under the rest, centered. With first and last 5 it adds 6, 7 and 8; with only
     * 7 items it adds 6, then sets mLastPosition to 6 and stops.
     */
    private void fillToBottom() {
		int bufferItems = mFillBufferSize;

		int itemCount = mItemCount;

        // Set state for initial position

		int curPosition = mLastPosition + 1;

        // Load up views onto the screen
		int count = mFirstPosition + bufferItems - mLastPosition;

		for (int i = 0; i < count; i++, curPosition++) {
			if (curPosition < itemCount) {

				makeAndAddView(curPosition, curPosition - mSelectedPosition, 0, false);

				mLastPosition = curPosition;

			} else {
				mLastPosition = curPosition - 1;
				break;
			}
		}

    }

	/**
	 * Reuses the view binned for pos unless the data changed, otherwise asks the adapter for a
	 * fresh view without a convert view; relPos 0 marks it selected and flow picks top-above-edge
	 * or centered-underneath placement.
	 */
	private View makeAndAddView(int pos, int relPos, int y, boolean flow) {
		View child;

		if (!mDataChanged) {
            // Try to use an existing view for this position
			child = mRecycler.get(pos);
			
			if (child != null) {
                // Found it -- we're using an existing child
                // This just needs to be positioned
				setUpChild(child, relPos, flow);

				return child;
			}
        }

        // Make a new view for this position
		child = mAdapter.getView(pos, null, this);

		setUpChild(child, relPos, flow);

		return child;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // Locks suppression off so the layout after the adapter change rebuilds children even if a
        // fling had suppressed layout.
        lockSuppressOnLayout();
        super.setAdapter(adapter);
    }

    /**
     * True while a drag or fling runs; onLayout then skips layout so moving children are not reset
     * to rebuilt places.
     */
    private boolean mSuppressOnLayout = false;

	/**
	 * Set by lockSuppressOnLayout until the next onLayout; while set, suppressOnLayout is ignored.
	 */
	private boolean mDisableSuppressOnLayout = false;

    /**
     * Cancels a queued release and clears suppression, so the next onLayout runs layout.
     */
    private void lockSuppressOnLayout() {
        removeCallbacks(mReleaseOnLayoutRunnable);
        
        mSuppressOnLayout = false;
		mDisableSuppressOnLayout = true;
    }

    private void unlockSuppressOnLayout() {
        mDisableSuppressOnLayout = false;
    }

    private void suppressOnLayout() {
		if (!mDisableSuppressOnLayout) {
			// Drops a queued release so an earlier movement's end cannot lift the suppression set
			// here.
			removeCallbacks(mReleaseOnLayoutRunnable);

			mSuppressOnLayout = true;
		}
    }

    private void releaseOnLayout() {
        // Nothing is posted when suppression was not active.
        if (mSuppressOnLayout) {
            
            /*
             * Release the suppression on a later pass, which then requests a new layout.
             */
            post(mReleaseOnLayoutRunnable);
        }
    }

    private Runnable mReleaseOnLayoutRunnable = new Runnable() {
        public void run() {
            mSuppressOnLayout = false;
            requestLayout();
        }
    };

    /**
     * The lock lasts one layout pass: it is lifted here before the suppression check, and because
     * the lock also cleared the flag, that pass runs layout.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        
        Log.d(getClass().getSimpleName(), String.format("onLayout(): mSuppressOnLayout(%s)", mSuppressOnLayout));
        
		if (mDisableSuppressOnLayout) {
			unlockSuppressOnLayout();
		}

        if (!mSuppressOnLayout) {
            mInLayout = true;
            layout(0, false);
            mInLayout = false;
        }
    }

	/**
	 * Derives child specs from the stored measure specs minus mSpinnerPadding, then forces height
	 * to EXACTLY that size: an exact parent height of 800, no vertical padding and a WRAP_CONTENT
	 * child give AT_MOST 800, so the child is measured at exactly 800. Null child or params are
	 * skipped.
	 */
	protected void measureChildWithLayoutParams(View child, LayoutParams lp) {
		int spec;
		int m;

        if (child != null && lp != null) {
			final int childHeightSpec = ViewGroup.getChildMeasureSpec(mHeightMeasureSpec,
					mSpinnerPadding.top + mSpinnerPadding.bottom, lp.height);

			final int childWidthSpec = ViewGroup.getChildMeasureSpec(mWidthMeasureSpec,
					mSpinnerPadding.left + mSpinnerPadding.right, lp.width);

			m = childHeightSpec;
			spec = MeasureSpec.getSize(m);
			m = MeasureSpec.makeMeasureSpec(spec, MeasureSpec.EXACTLY);

			child.measure(childWidthSpec, m);
        }
    }

	/**
	 * Attaches without a layout request, measures and places the child: start appends it as the
	 * top child with its bottom on the top padding edge; otherwise it goes to index 0 centered on
	 * getPaddingTop() + getHeight() / 2, so height 800, padding 0 and a 200-high child give top
	 * 300.
	 */
	private void setUpChild(View child, int relPos, boolean start) {
        // Respect layout params that are already in the view. Otherwise
        // make some up...
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = generateDefaultLayoutParams();
        }
        addViewInLayout(child, start ?  -1 : 0, lp);

        child.setSelected(relPos == 0);

        // Get measure specs
		measureChildWithLayoutParams(child, lp);

		int childLeft = calculateLeft(child, true);

		int childTop = 0;

		int childRight = childLeft + child.getMeasuredWidth();

		int childHeight = child.getMeasuredHeight();

		if (start) {
			childTop = getPaddingTop() - childHeight;
		} else {
			childTop = getPaddingTop() + getHeight() / 2 - childHeight / 2;
		}

		int childBottom = childTop + childHeight;

		child.layout(childLeft, childTop, childRight, childBottom);
    }

	/**
     * Figure out horizontal placement based on mGravity
     * 
     * @param child Child to place
     * @return Where the left edge of the child should be
     */
	private int calculateLeft(View child, boolean duringLayout) {
        int myWidth = -1;
        int childWidth = -1;

        // Measured sizes are valid before layout assigns real widths. With width 480, padding 10
        // each side and a 200-wide child, available space is 260 and left is 10 + 130 = 140;
        // gravities outside the three cases give 0.
        if (duringLayout) {
        	myWidth = getMeasuredWidth();
        } else {
        	myWidth = getWidth();
        }

        if (duringLayout) {
            childWidth = child.getMeasuredWidth();
        } else {
            childWidth = child.getWidth();
        }

        int childLeft = 0;

        switch (mGravity) {
            case Gravity.LEFT:
                childLeft = mSpinnerPadding.left;
                break;
            case Gravity.CENTER_HORIZONTAL:
                int availableSpace = myWidth - mSpinnerPadding.right
                        - mSpinnerPadding.left - childWidth;
                childLeft = mSpinnerPadding.left + (availableSpace / 2);
                break;
            case Gravity.BOTTOM:
                childLeft = myWidth - mSpinnerPadding.right - childWidth;
                break;
        }
        return childLeft;
    }


    @Override
	void setSelectedPositionInt(int position) {
		// Each position change moves the selected and focusable marks to the matching child.
		super.setSelectedPositionInt(position);

		// Updating selected view
		updateSelectedItemMetadata();
	}

    /**
     * Position p sits at index count - 1 - (p - mFirstPosition); with four children from position
     * 5, position 5 is index 3.
     */
    @Override
    public View getSelectedView() {
		if ((mItemCount > 0) && (mSelectedPosition >= 0)) {
			int count = getChildCount();
			if (count <= 0) return null;
			return getChildAt(count - 1 - (mSelectedPosition - mFirstPosition));
		} else {
			return null;
		}
    }

	/**
	 * Finds the child for mSelectedPosition by the reverse index, marks it selected and focusable,
	 * moves focus to it if this view holds focus, then clears the marks on the previous selected
	 * child.
	 */
	private void updateSelectedItemMetadata() {

		View oldSelectedChild = mSelectedChild;

		// We expect the child to have been bound to our selected item
		int count = getChildCount();
		if (count <= 0) return;

		final View child = getChildAt(count - 1 - (mSelectedPosition - mFirstPosition));
		
		mSelectedChild = child;

		if (child != null) {
			child.setSelected(true);
			child.setFocusable(true);
			
			if (hasFocus()) {				
				child.requestFocus();
			}

			// We unfocus the old child down here so the above hasFocus check returns true
			if (oldSelectedChild != null) {
				oldSelectedChild.setSelected(false);
				oldSelectedChild.setFocusable(false);
			}

		}
	}

	protected boolean isAboveCenter(int y) {
		// Uses half the full height, padding not subtracted.
		return y < getHeight() / 2;
	}

	protected boolean isAboveCenter(View v) {
		// Null counts as not above center.
		return (v == null) ? false : isAboveCenter(getChildCenter(v));
	}

	protected int getCenter() {
		return getHeight() / 2;
	}

	protected int getChildCenter(View v) {
		// Null gives 0.
		return (v == null) ? 0 : v.getTop() + v.getHeight() / 2;
	}

    /**
     * Moves children by deltaY pixels, negative upward. Upward, the top child slides up, clamped
     * so its bottom stops on the top padding edge; a child reaching it is detached, mFirstPosition
     * advances and fillToBottom adds the next buffered item. Downward, the top child moves toward
     * center, clamped so its center stops there; once it is not above center, the previous item is
     * added above the edge and moved instead. The selection then follows the top position.
     */
    void trackMotionScroll(int deltaY) {

		int childCount = getChildCount();

		if (childCount == 0) {
			return;
		}

		if (deltaY == 0) {
			return;
		}

		boolean toTop = deltaY < 0;

		int currOffset = 0;

		View topChild = getTopChild();

		if (topChild == null) return;

		if (toTop == true) {

			// Upward moves are only taken while mLastMotionY lies above the vertical center.
			if (!isAboveCenter((int) mLastMotionY)) return;

			// Once mFirstPosition reaches mItemCount - 1, the last item stays on top.
			if (!(mFirstPosition < mItemCount - 1)) {
				return;
			}

			while (deltaY < 0 && mFirstPosition < mItemCount - 1) {
				topChild = getTopChild();

				currOffset = deltaY;

				// Bottom 150, paddingTop 0 and deltaY -200 give an offset of -150; the remaining
				// -50 drives the next round on the new top child.
				if (topChild.getBottom() + currOffset < getPaddingTop()) {
					currOffset = getPaddingTop() - topChild.getBottom();
				}

				topChild.offsetTopAndBottom(currOffset);

				deltaY -= currOffset;

				detachOffScreenChildren(toTop);

				// Now check to see if we need to fill the bottom
				fillToBottom();
			}

		} else {
			while (deltaY > 0) {
				topChild = getTopChild();

				currOffset = deltaY;

				if (getChildCenter(topChild) + currOffset >= getCenter()) {
					currOffset = getCenter() - getChildCenter(topChild);
				}

				if (isAboveCenter(topChild)) {
					topChild.offsetTopAndBottom(currOffset);
				} else if (mFirstPosition == 0) {
					break;
				} else {
					// fillToTop adds the lowered position as the new top child above the edge; the
					// offset computed for the previous top child is applied to it.
					mFirstPosition--;
					fillToTop();
					topChild = getTopChild();

					topChild.offsetTopAndBottom(currOffset);

					detachOffScreenChildren(toTop);
				}

				deltaY -= currOffset;
			}
		}

		// Drops views binned by detachOffScreenChildren, so the next layout's bin holds only what
		// recycleAllViews stores.
		mRecycler.clear();
		
		setSelectionToCenterChild();

		invalidate();
    }

    /**
     * Center of the padded content area, unlike getCenter, which uses the full height.
     */
    private int getCenterVertical() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 2
				+ getPaddingTop();
    }

    /**
     * Upward, each child whose bottom reached the top padding edge is binned and counted, start
     * ends at the last such index, and mFirstPosition advances by the count. Downward, children
     * from index 0, the highest positions, are detached until mFillBufferSize + 1 remain; six
     * children with buffer 3 lose two and mLastPosition drops by two.
     */
    private void detachOffScreenChildren(boolean toTop) {
		int numChildren = getChildCount();
		int firstPosition = mFirstPosition;
		int start = 0;
		int count = 0;

		if (toTop) {			
			int myTop = getPaddingTop();

			for (int i = 0; i < numChildren; i++) {
				View v = getChildAt(i);
				int bottom = v.getBottom();
				if (bottom <= myTop) {
					start = i;
					count++;

					mRecycler.put(firstPosition + i, v);
				}
			}

		} else {
			start = 0;
			count = numChildren - (mFillBufferSize + 1);
			if (count < 0)
				count = 0;
		}

		detachViewsFromParent(start, count);

		if (toTop) {
			mFirstPosition += count;
		} else {
			mLastPosition  -= count;
		}
    }

	/**
	 * The last index holds mFirstPosition and is drawn last, covering the items beneath it; null
	 * with no children.
	 */
	protected View getTopChild() {
		int count = getChildCount();
		
		return (count <= 0) ? null : getChildAt(count - 1);
	}

    /**
     * Ends a movement, delivering a selection change that was held back meanwhile.
     */
    private void onFinishedMovement() {
    	if (mSuppressSelectionChanged) {
    		mSuppressSelectionChanged = false;

    		// Call the base implementation directly, bypassing the suppression check
    		super.selectionChanged();
        }
        
		invalidate();
    }
    
	/**
	 * If a previous-direction animation is already running, one more item's travel is added:
	 * center 400 and a 200-high top child give -500 extra, so repeated flings step further back.
	 */
	public void scrollPrevPosition() {

        View topChild = getTopChild();

        if (topChild != null) {
            int extDistance = 0;

            if (mFlingRunnable.getFlingState() == FlingRunnable.FLING_PREV) {
				extDistance = -(getCenter() + (int) Math.ceil(topChild
						.getHeight() / 2f));
            }

            alignToPrevPosition(extDistance);
        }
    }


	/**
	 * Out-of-range or adapter-less requests are ignored; a valid position becomes
	 * mNextSelectedPosition, which the next layout selects, and the lock keeps that layout from
	 * being suppressed.
	 */
	public void scrollToPosition(int pos) {

		if (mAdapter == null) return;

		int count = mAdapter.getCount();
		if (count <= 0) return;

		if (pos < 0 || pos >= count) return;

		mNextSelectedPosition = pos;

		lockSuppressOnLayout();

		requestLayout();
    }

	public void scrollNextPosition() {

        View topChild = getTopChild();

        if (topChild != null) {
            int extDistance = 0;

			// Same as scrollPrevPosition in the other direction: a running next-direction
			// animation adds center plus half the top child's height.
			if (mFlingRunnable.getFlingState() == FlingRunnable.FLING_NEXT) {
				extDistance = getCenter() + (int) Math.ceil(topChild
						.getHeight() / 2f);
            }

            alignToNextPosition(extDistance);
        }
    }
    
	/**
	 * Moves the top child's center to the view center; if already there, aims for the previous
	 * item: a 200-high child and center 400 give -100 - 400 = -500, bringing an item from just
	 * above a zero top padding to the center.
	 */
	private void alignToPrevPosition(int extDistance) {

		View v = getTopChild();

		int distance = 0;

		if (v != null) {
			distance = getChildCenter(v) - getCenter();

			if (distance == 0) {
				distance = -(v.getHeight() / 2) - getCenter();
			}

			mFlingRunnable.startUsingDistance(distance + extDistance);
		}
	}

	private void alignToNextPosition(int extDistance) {

		View v = getTopChild();

        int distance = 0;

        if (v != null) {
			// Lifts the top child's bottom to the top padding edge, which detaches it and brings
			// the next item on top; bottom 500 with padding 0 means 500.
			distance = v.getBottom() - getPaddingTop();

            mFlingRunnable.startUsingDistance(distance + extDistance);
        }
    }

    /**
     * During an animation, restarts toward the same direction's target from the current place;
     * otherwise snaps the top child's center to the view center, a zero distance starting nothing.
     */
    public void alignToCurrentPosition() {
		if (mFlingRunnable.getFlingState() == FlingRunnable.FLING_PREV) {
            alignToPrevPosition(0);
		} else if (mFlingRunnable.getFlingState() == FlingRunnable.FLING_NEXT) {
            alignToNextPosition(0);
        } else {
			View v = getTopChild();

            int distance = 0;

            if (v != null) {
				distance = getChildCenter(v) - getCenter();

                mFlingRunnable.startUsingDistance(distance);
            }
        }
    }

	/**
	 * Builds a high-quality drawing cache for every attached child.
	 */
	private void enableCache() {
		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);

			view.setDrawingCacheEnabled(true);
			view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
			view.buildDrawingCache();
		}
	}

	/**
	 * Selection follows mFirstPosition and only changes once a selected child exists.
	 */
	private void setSelectionToCenterChild() {
		
		if (mSelectedChild == null) return;

		int newPos = getTopPosition();

		if (newPos != mSelectedPosition) {
			setSelectedPositionInt(newPos);
			setNextSelectedPositionInt(newPos);

			checkSelectionChanged();
		}
	}


    @Override
	void selectionChanged() {
		// While suppressed, base selection callbacks are withheld until onFinishedMovement or the
		// delayed runnable delivers them.
		if (!mSuppressSelectionChanged) {
			super.selectionChanged();
		}
	}


	/**
	 * Feeds the detector first; an up it did not handle triggers onUp to release layout and snap
	 * into place, and cancel does the same. Pressed state on the touched child is cleared on
	 * either.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean retValue = mGestureDetector.onTouchEvent(ev);
		
		int action = ev.getAction();
		
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mDownTouchView != null) {
			mDownTouchView.setPressed(false);
		}
		
		if (action == MotionEvent.ACTION_UP) {
			// Helper method for lifted finger
			if (!retValue) {
				onUp();
			}
		} else if (action == MotionEvent.ACTION_CANCEL) {
			onCancel();
		} 
		
		return retValue;
	}

    private int getTopPosition() {
       return mFirstPosition;
    }
    
    @Override
	public int pointToPosition(int x, int y) {
		// The touch coordinates are ignored. A touch always maps to the top position, or to
		// INVALID_POSITION when there are no children.
		return (getChildCount() <= 0) ? INVALID_POSITION : getTopPosition();
    }

	/**
	 * pointToPosition ignores coordinates, so the pressed view is the top child at index count -
	 * 1. Returning true keeps the rest of the gesture coming to this view.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
        }
        
        mVelocityTracker.addMovement(e);

		mDownTouchPosition = pointToPosition((int) e.getX(), (int) e.getY());

		if (mDownTouchPosition >= 0) {
			int count = getChildCount();
			if (count > 0) {
				mDownTouchView = getChildAt(count - 1 - (mDownTouchPosition - mFirstPosition));
				mDownTouchView.setPressed(true);
			}
		}

		mIsFirstScroll = true;

		return true;
	}

	/**
	 * Downward velocity steps to the previous item, anything else, zero included, to the next.
	 * Cancelling the delayed release keeps onScroll's suppression in place through the fling.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        
		if (!mShouldCallbackDuringFling) {
			removeCallbacks(mDisableSuppressSelectionChangedRunnable);
	
	    	// The layout logic always calls selectionChanged(), so suppress it at the source.
			if (!mSuppressSelectionChanged) {
				mSuppressSelectionChanged = true;			
			}
        }

        if (velocityY > 0) {
            scrollPrevPosition();
        } else {
            scrollNextPosition();
        }

        return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

        Log.d(getClass().getSimpleName(), String.format("onLongPress(): e(%s)", e));
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		// Total drag since the down event; only the first step is held back below the touch slop.
		float dy = e1.getY() - e2.getY();

		if (Math.abs(dy) < mScaledTouchSlop && mIsFirstScroll) {
			return true;
		}

		// Intercept the touch event
		getParent().requestDisallowInterceptTouchEvent(true);

		// Helper method for stopping the fling in some cases
		mFlingRunnable.stop(false);

		// Hold back layout passes while the scroll is in progress
		suppressOnLayout();

		if (mOnCancelLongPressListener != null) {
			mOnCancelLongPressListener.onCancelLongPress(this);
		}

		// With callbacks off, the first step suppresses selection changes and schedules their
		// release; with them on, leftover suppression is cleared.
		if (!mShouldCallbackDuringFling) {
			if (mIsFirstScroll) {
				if (!mSuppressSelectionChanged) {
					mSuppressSelectionChanged = true;
				}
				
                // onScroll may come without a following onFling, so lift the
                // suppression again after a short delay
				postDelayed(mDisableSuppressSelectionChangedRunnable, SCROLL_TO_FLING_UNCERTAINTY_TIMEOUT);

			}
		} else {
			if (mSuppressSelectionChanged) {
				mSuppressSelectionChanged = false;
			}
		}

		// distanceY is the move since the last step, positive when the finger goes up, so negating
		// it moves items with the finger; the cast truncates first, so 3.7 becomes -3.
		trackMotionScroll((int) distanceY * -1);

		mIsFirstScroll = false;

		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	
	/**
	 * Taps during an animation are not handled, so onTouchEvent runs onUp instead; otherwise the
	 * tap snaps into place and clicks the top child when unselected-item clicks are allowed or it
	 * is the selected position.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
        Log.d(getClass().getSimpleName(), String.format("onSingleTapUp(): mDownTouchPosition(%d)", mDownTouchPosition));

        if (mFlingRunnable != null && mFlingRunnable.getFlingState() != FlingRunnable.FLING_STOP) {
			return false;
        }

		if (mDownTouchPosition >= 0) {
            Log.d(getClass().getSimpleName(), String.format("onSingleTapUp(): mDownTouchView(%s)", mDownTouchView));
            
		      // This is an item tap
	        alignToCurrentPosition();

            if (mShouldCallbackOnUnselectedItemClick || mDownTouchPosition == mSelectedPosition) {
		        performItemClick(mDownTouchView, mDownTouchPosition, mAdapter.getItemId(mDownTouchPosition));
            }
            
            return true;
        }

		return false;
	}
	
	/**
	 * Ends a drag: releases layout suppression and starts the snap animation.
	 */
	void onUp() {
        Log.d(getClass().getSimpleName(), String.format("onUp(): mDownTouchPosition(%d)", mDownTouchPosition));
        
        releaseOnLayout();
        
        alignToCurrentPosition();
	}

	void onCancel() {
		// Cancel is handled as a release.
		onUp();
	}

    /**
     * Puts every child view into the recycle bin, keyed by its adapter position.
     */
    @Override
    void recycleAllViews() {
        int childCount = getChildCount();
        final AbsSpinner.RecycleBin recycleBin = mRecycler;

		for (int i = 0; i < childCount; i++) {
			View v = getChildAt(i);
			// Four children from position 5 map index 0 to 8 and index 3 to 5.
			int index = mFirstPosition + (childCount - 1 - i);
			
			if (ENABLE_RECYCLER) {
				recycleBin.put(index, v);
			}
        }
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Deliver the event straight to this view's own key callbacks
        return event.dispatch(this);
    }
    
    /**
     * Remembers an Enter or DPAD-center press for onKeyUp; every key still goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			mReceivedInvokeKeyDown = true;
	        break;
		}

        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean handled;
		
		switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// A key-up with no preceding key-down on this view clicks nothing but is still
				// consumed.
				if (mReceivedInvokeKeyDown) {
					if (mItemCount > 0) {
						int selectedIndex = mSelectedPosition - mFirstPosition;
						
						// Children are stored in reverse order of their positions
						performItemClick(getChildAt(getChildCount() - 1 - selectedIndex),
	                                     mSelectedPosition, mAdapter.getItemId(mSelectedPosition));
	                }
	            }
	
	            mReceivedInvokeKeyDown = false;
	
	            handled = true;
	            break;
        
	        default:
	            handled = super.onKeyUp(keyCode, event);
	            break;
	    }
	 
		return handled;
	}
}
