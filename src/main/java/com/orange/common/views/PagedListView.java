/*
 * A ListView that moves in whole pages: key presses, flings and scrollToItem calls each become an
 * animated scroll from the current top item to a target position. A PageFlingRunnable steps a
 * Scroller on the UI thread and re-anchors the list with setSelectionFromTop on each posted run.
 * mCurrentItem holds the adapter position shown at the top; computeScroll refreshes it, and it is
 * also set whenever a scroll lands. A page adapter, created on setAdapter and on paging option
 * changes and synced on size changes, maps positions to pages and estimates the first position of
 * the next or previous page. Progress goes to an OnPageScrollingListener through an internal
 * listener that hides the selector while a scroll runs.
 */
package com.orange.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

public class PagedListView extends ListView {

	/**
	 * Callbacks for one paged scroll. Started carries the start and end positions; aborted carries
	 * the position and pixel top offset reached when a newer scroll interrupted it, plus the end
	 * it was heading for.
	 */
	public interface OnPageScrollingListener {
		void onScrollingStarted(PagedListView lsitView, int startPos,
				int endPos);

		void onScrollingFinished(PagedListView lsitView, int endPos);

		void onScrollingCancelled(PagedListView listView, int endPos);

		void onScrollingAborted(PagedListView listView, int nextPos,
				int nextTopOffset, int endPos);
	}

	/**
	 * Fired from onScroll once a drag has moved past the touch slop, so a host can drop a pending
	 * long press.
	 */
	public interface OnCancelLongPressListener {
		void onCancelLongPress(PagedListView listView);
	}

	/**
	 * The context is stored before initMembers because the gesture detector built there reads
	 * mContext.
	 */
	public PagedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initMembers(mContext);
	}

	public PagedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initMembers(mContext);
	}

	public PagedListView(Context context) {
		this(context, null);
	}

	/**
	 * No adapter is set during construction, so the scrollToItem(0) call here returns false
	 * without moving anything.
	 */
	private void initMembers(Context context) {
		mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mGestureDetector = new GestureDetector(mContext, mGestureListener);
		scrollToItem(0);
	}

	/**
	 * Debug helper that logs each child's bounds and the first visible position.
	 */
	private void printLayout() {
		int count = getChildCount();
		Log.d(getClass().getSimpleName(), String.format(
				"privateLayout(): count(%d)", count));
		for (int i = 0; i < count; ++i) {
			View child = getChildAt(i);
			Log.d(getClass().getSimpleName(), String.format(
					"privateLayout(): child(%d, %s), rect(l:%d, t:%d, r:%d, b:%d)",
					i, child, child.getLeft(), child.getTop(), child.getRight(),
					child.getBottom()));
		}
		Log.d(getClass().getSimpleName(), String.format("printLayout(): fvp(%d)",
				getFirstVisiblePosition()));
	}

	/**
	 * Returns INVALID_POSITION until a top item is known.
	 */
	public int getTopChildPosition() {
		return mCurrentItem;
	}

	/**
	 * Child index 0 is the topmost attached view. Any index outside the attached children,
	 * including the -1 that getFirstVisibleChild returns for an empty list, gives
	 * INVALID_POSITION.
	 */
	protected int getPositionOfChild(int childIndex) {
		if (childIndex < 0 || childIndex >= getChildCount()) {
			return INVALID_POSITION;
		}
		View child = getChildAt(childIndex);
		return child == null ? INVALID_POSITION : getPositionForView(child);
	}

	/**
	 * Assumes the children are consecutive positions starting at mCurrentItem, so child 2 with
	 * mCurrentItem 10 gives 12. The result is -1 when the index is not attached or no top item is
	 * known.
	 */
	protected int getPositionOfChildFixed(int childIndex) {
		if (childIndex < 0 || childIndex >= getChildCount()) {
			return -1;
		}
		return mCurrentItem < 0 ? -1 : mCurrentItem + childIndex;
	}

	/**
	 * The fixed variants treat the top child as mCurrentItem itself, so the first visible child is
	 * always index 0.
	 */
	protected int getFirstVisibleChildFixed(int offset) {
		return 0;
	}

	/**
	 * With a page adapter, the last child is the number of items in mCurrentItem's page minus one:
	 * a page of 4 gives child 3, and an empty page gives 0. Without one it falls back on the
	 * on-screen geometry.
	 */
	protected int getLastVisibleChildFixed(int offset) {
		int lastVisibleChild = 0;
		if (mPageAdapter == null) {
			lastVisibleChild = getLastVisibleChild(offset);
		} else {
			int page = mPageAdapter.getPageOfPosition(mCurrentItem);
			int count = mPageAdapter.getItemCountInPage(page);
			lastVisibleChild = count <= 0 ? 0 : count - 1;
		}
		return lastVisibleChild;
	}

	/**
	 * Returns the first child whose top, shifted by offset pixels, is at or below the list's top
	 * edge. If every child is above that edge, it returns the last child. Example: tops -30 and 70
	 * give child 1 with offset 0, and child 0 with offset 40 (-30 + 40 = 10). run() passes its
	 * step delta to find which child will lead after the move.
	 */
	protected int getFirstVisibleChild(int offset) {
		int count = getChildCount();
		if (count == 0) {
			return -1;
		}
		int i = 0;
		for (i = 0; i < count; ++i) {
			View child = getChildAt(i);
			if (child.getTop() + offset >= 0) {
				break;
			}
		}

		if (i < 0)
			return i;

		if (i == 0)
			return 0;

		if (i >= count) {
			return count - 1;
		}
		return i;
	}

	/**
	 * This is the pixel gap between the list top and the leading child, or 0 without children.
	 * Scroll starts add it to the distance between positions.
	 */
	private int getFirstVisibleChildTopOffset() {
		int topOffset = 0;
		int fvc = getFirstVisibleChild(0);
		if (fvc >= 0) {
			View fvv = getChildAt(fvc);
			if (fvv != null) {
				topOffset = fvv.getTop();
			}
		}

		return topOffset;
	}

	/**
	 * Both estimates return -1 without a page adapter. startScroll rejects -1 as a target, so
	 * paging then does nothing.
	 */
	private int estimateFirstPositionOfPrevPage(int currPosition) {
		if (mPageAdapter == null) {
			return -1;
		}
		return mPageAdapter.estimateFirstPositionOfPrevPage(currPosition);
	}

	private int estimateFirstPositionOfNextPage(int currPosition) {
		if (mPageAdapter == null) {
			return -1;
		}
		return mPageAdapter.estimateFirstPositionOfNextPage(currPosition);
	}

	/**
	 * Stops at the first child that starts inside the height but runs past the bottom edge, and
	 * returns the index before it, i.e. the last fully shown child. Example: height 400 and
	 * bottoms 100, 200, 300, 420 stop at child 3 and return 2. If no child is cut off, the loop
	 * ends at count and count - 1 is returned. If child 0 is the cut one, the result is -1.
	 */
	protected int getLastVisibleChild(int offset) {
		int count = getChildCount();
		if (count == 0) {
			return -1;
		}
		int i = 0;
		for (i = 0; i < count; ++i) {
			View child = getChildAt(i);
			if (child.getTop() + offset <= getHeight()
					&& child.getBottom() > getHeight())
				break;
		}
		return i<0?i:(i-1);
	}

	private boolean isFirstVisibleChildSnapped() {
		int fvc = getFirstVisibleChild(0);
		if (fvc < 0) {
			return false;
		}
		View ffv = getChildAt(fvc);
		return ffv == null ? false : ffv.getTop() == 0;
	}

	/**
	 * Jumps without animation, and only for an index inside a non-empty adapter; it returns true
	 * only when it jumped. adjustCurrentItem may then move mCurrentItem to the last page's first
	 * position. The user listener is called directly with the requested index, bypassing the
	 * selector-hiding internal listener.
	 */
	public boolean scrollToItemImmediately(int index) {
		Log.d(getClass().getSimpleName(), String.format(
				"scrollToItemImmediately(): index(%d)", index));
		if (mAdapter == null) {
			return false;
		}
		int count = mAdapter.getCount();
		if (count == 0) {
			return false;
		}

		boolean result = false;
		if (index >= 0 && index < count) {
			setSelectionFromTop(index, 0);
			requestLayout();
			mCurrentItem = index;
			adjustCurrentItem();

			if (mOnPageScrollingListener != null) {
				mOnPageScrollingListener.onScrollingFinished(this, index);
			}
			result = true;
		}

		return result;
	}

	/**
	 * Runs during drawing, so mCurrentItem follows whatever child currently leads the list. It
	 * becomes INVALID_POSITION when there are no children.
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();
		mCurrentItem = getPositionOfChild(getFirstVisibleChild(0));
	}

	/**
	 * Acts only when mCurrentItem falls in the last page, and then moves it to that page's first
	 * position. Example: if the last page starts at 8 and mCurrentItem is 9, it becomes 8.
	 * Positions in earlier pages, and pages out of range, are left alone.
	 */
	private void adjustCurrentItem() {
		if (mPageAdapter != null) {
			int page = mPageAdapter.getPageOfPosition(mCurrentItem);
			if (page >= 0 && page < mPageAdapter.getPageCount()) {
				if (page != mPageAdapter.getPageCount() - 1) {
					return;
				}
				int fp = mPageAdapter.getFirstPositionOfPage(page);
				if (fp >= 0) {
					Log.d(getClass().getSimpleName(), String.format(
							"adjustCurrentItem(): mCurrentItem: (%d) -> (%d)",
							mCurrentItem, fp));
					mCurrentItem = fp;
				}
			}
		}
	}

	public boolean scrollToItem(int index) {
		return scrollToItem(index, DEFAULT_ITEM_SCROLL_DURATION_UNIT);
	}

	/**
	 * A caller-supplied listener replaces the internal one for this scroll, so the selector is not
	 * hidden and the listener from setOnPageScrollingListener gets no callbacks.
	 */
	public boolean scrollToItem(int index, OnPageScrollingListener listener) {
		return scrollToItem(index, DEFAULT_ITEM_SCROLL_DURATION_UNIT, listener);
	}

	public boolean scrollToItem(int index, int durationUnit) {
		return scrollToItem(index, durationUnit, mInternalOnPageScrollingListener);
	}

	/**
	 * The view is made non-focusable before the range checks, so this also happens when the index
	 * is rejected. Without a known top item it jumps instead of animating. durationUnit is passed
	 * as a fixed duration, so it is the scroll time in milliseconds.
	 */
	public boolean scrollToItem(int index, int durationUnit,
			OnPageScrollingListener listener) {
		Log.d(getClass().getSimpleName(), String.format(
				"scrollToItem(): current(%d), index(%d)", mCurrentItem, index));
		if (mAdapter == null) {
			return false;
		}

		setFocusable(false);

		int count = mAdapter.getCount();
		if (index < 0 || index >= count) {
			return false;
		}

		count = getChildCount();
		if (count <= 0) {
			return false;
		}

		if (mCurrentItem == INVALID_POSITION) {
			scrollToItemImmediately(index);
		} else {
			int currPos = mCurrentItem;
			int currOffset = getFirstVisibleChildTopOffset();
			// Aborting a running scroll and resuming from the position and offset it reached keeps
			// the list from jumping back to mCurrentItem.
			if (mPageFlingRunnable != null && mPageFlingRunnable.isRunning()) {
				PageFlingRunnable.NextMovement movement = mPageFlingRunnable.abort();
				if (movement != null) {
					currPos = movement.mNextPosition;
					currOffset = movement.mNextTopOffset;
				}
			}
			// startScroll adds the offset to the summed item heights and negates the whole
			// distance for backward scrolls, so the offset sign flips here. Example with 100px
			// items and a 2px divider: forward 2→4 with offset 20 moves 204 + 20 = 224px; backward
			// 4→2 moves -(204 - 20) = -184px.
			if (currPos >= index) {
				currOffset = -currOffset;
			}
			// Each scroll gets a new runnable; the previous one has already been aborted or has
			// finished and stays idle.
			mPageFlingRunnable = new PageFlingRunnable(mContext);
			mPageFlingRunnable.setOnItemScrollingListener(listener);
			mPageFlingRunnable.startScrollWithFixDuration(currPos, currOffset,
					index, durationUnit);
		}
		return true;
	}

	/**
	 * Returns false only without children or an adapter; every other path returns true, even when
	 * nothing moves.
	 */
	public boolean scrollToNextPage() {
		int count = getChildCount();
		if (count <= 0) {
			return false;
		}

		if (mAdapter == null) {
			return false;
		}

		int targetItem = mCurrentItem;
		int currPos = mCurrentItem;
		int currOffset = getFirstVisibleChildTopOffset();
		// While a scroll runs, the next page is estimated from that scroll's end position, so
		// repeated presses chain page after page. If the estimate equals that end, the running
		// scroll is left alone.
		if (mPageFlingRunnable != null && mPageFlingRunnable.isRunning()) {
			targetItem = mPageFlingRunnable.getEndPos();
			targetItem = estimateFirstPositionOfNextPage(targetItem);
			if (targetItem == mPageFlingRunnable.getEndPos()) {
				return true;
			}
			// This checks the current geometry, not the running scroll's target: once the last
			// item is fully shown, no further page starts.
			if (checkAtLastPageAligned()) {
				return true;
			}
			PageFlingRunnable.NextMovement movement = mPageFlingRunnable.abort();
			if (movement != null) {
				currPos = movement.mNextPosition;
				currOffset = movement.mNextTopOffset;
			}
		} else {
			// Without a page adapter the target is -1, and startScroll then returns without
			// starting.
			targetItem = estimateFirstPositionOfNextPage(targetItem);
			if (checkAtLastPageAligned()) {
				return true;
			}
		}

		mPageFlingRunnable = new PageFlingRunnable(mContext);
		mPageFlingRunnable.setOnItemScrollingListener(mInternalOnPageScrollingListener);
		mPageFlingRunnable.startScrollWithFixDuration(currPos, currOffset,
				targetItem, DEFAULT_ITEM_SCROLL_DURATION_UNIT);

		return true;
	}

	/**
	 * Mirror of scrollToNextPage, but with the top offset negated from the start because this
	 * scroll runs backward.
	 */
	public boolean scrollToPrevPage() {
		int count = getChildCount();
		if (count <= 0) {
			return false;
		}

		if (mAdapter == null) {
			return false;
		}

		int targetItem = mCurrentItem;
		int currPos = mCurrentItem;
		int currOffset = -getFirstVisibleChildTopOffset();
		if (mPageFlingRunnable != null && mPageFlingRunnable.isRunning()) {
			targetItem = mPageFlingRunnable.getEndPos();
			targetItem = estimateFirstPositionOfPrevPage(targetItem);
			if (targetItem == mPageFlingRunnable.getEndPos()) {
				return true;
			}
			// This checks mCurrentItem, not the running target, so once the top item is position
			// 0, no further backward page starts.
			if (isAtFirstPosition(mCurrentItem)) {
				return true;
			}
			PageFlingRunnable.NextMovement movement = mPageFlingRunnable.abort();
			if (movement != null) {
				currPos = movement.mNextPosition;
				currOffset = -movement.mNextTopOffset;
			}
		} else {
			targetItem = estimateFirstPositionOfPrevPage(targetItem);
			if (isAtFirstPosition(mCurrentItem)) {
				return true;
			}
		}

		mPageFlingRunnable = new PageFlingRunnable(mContext);
		mPageFlingRunnable.setOnItemScrollingListener(mInternalOnPageScrollingListener);
		mPageFlingRunnable.startScrollWithFixDuration(currPos, currOffset,
				targetItem, DEFAULT_ITEM_SCROLL_DURATION_UNIT);

		return true;
	}

	private int getPageOfPosition(int position) {
		if (mPageAdapter == null) {
			return -1;
		}
		return mPageAdapter.getPageOfPosition(position);
	}

	/**
	 * True when the last fully shown child holds the adapter's last item. It is also true with no
	 * adapter or no items, which callers treat as nothing left to scroll.
	 */
	private boolean checkAtLastPageAligned() {
		if (mAdapter == null) {
			return true;
		}
		int count = mAdapter.getCount();
		if (count == 0) {
			return true;
		}
		int childIndex = getLastVisibleChild(0);
		int lastPos = getPositionOfChild(childIndex);
		return lastPos == (count - 1);
	}

	/**
	 * Through the fixed variants this reduces to mCurrentItem being 0 or unknown (-1). It is also
	 * true when no children are attached, because getPositionOfChildFixed then returns -1.
	 */
	public boolean isAlignedToFirstPage() {
		if (mAdapter == null) {
			return true;
		}

		int count = mAdapter.getCount();
		if (count == 0) {
			return true;
		}

		int childIndex = getFirstVisibleChildFixed(0);
		if (childIndex < 0) {
			return true;
		}
		int firstPos = getPositionOfChildFixed(childIndex);
		return firstPos == -1 || firstPos == 0;
	}

	/**
	 * The last position is mCurrentItem plus the current page's item count minus one. Example:
	 * mCurrentItem 8, a page of 4 and 10 items give 11 >= 9, so true. It is also true when that
	 * child index is not attached, e.g. a page of 4 with only 3 children gives -1.
	 */
	public boolean isAlignedToLastPage() {
		if (mAdapter == null) {
			return true;
		}

		int count = mAdapter.getCount();
		if (count == 0) {
			return true;
		}

		int childIndex = getLastVisibleChildFixed(0);
		if (childIndex < 0) {
			return true;
		}

		int lastPos = getPositionOfChildFixed(childIndex);
		return lastPos == -1 || lastPos >= (count - 1);
	}

	/**
	 * False without an adapter, even for position 0.
	 */
	private boolean isAtFirstPosition(int position) {
		if (mAdapter == null) {
			return false;
		}

		return position == 0;
	}

	/**
	 * Lets the page adapter re-read this view; does nothing without one.
	 */
	private void syncPagePositions() {
		if (mPageAdapter != null) {
			mPageAdapter.syncPagePositions(this);
		}
	}

	/**
	 * The divider below each item except the last. startScroll adds it to each item height when
	 * turning positions into pixels. Returns 0 for the last item or an empty adapter.
	 */
	public int getItemExtraHeight(int position) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return 0;
		}
		if (position == mAdapter.getCount() - 1) {
			return 0;
		}
		return getDividerHeight();
	}

	/**
	 * Page positions are resynced after every size change.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		syncPagePositions();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The first layout after construction or setAdapter posts a single finished callback. It
		// runs after the current message, once children exist, reporting the top item then known.
		if (!mFirstLayoutFinished) {
			mFirstLayoutFinished = true;
			post(new Runnable() {
				@Override
				public void run() {
					if (mOnPageScrollingListener != null) {
						mOnPageScrollingListener.onScrollingFinished(
								PagedListView.this, mCurrentItem);
					}
				}
			});

		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter == null) {
			super.setAdapter(adapter);
			return;
		}
		// Only PagedListAdapter is accepted, since item heights and ids come from it; the message
		// names this view's class.
		if (!(adapter instanceof PagedListAdapter)) {
			throw new IllegalArgumentException(
					String.format(
							"setAdapter(): adapter must instanceof %s",
							getClass().getName()));
		}
		mAdapter = (PagedListAdapter) adapter;
		super.setAdapter(adapter);
		// A static page adapter with mItemInPage items per page is used when static paging is on
		// and the count is non-zero; otherwise a dynamic one. The flag reset and the jump to 0
		// make the new data start at the top and re-announce it after layout.
		mPageAdapter = (mUseStaticPagePositions && (mItemInPage != 0)) ? new StaticPageAdapter(
				mItemInPage) : new DynamicPageAdapter();
		syncPagePositions();
		mFirstLayoutFinished = false;
		scrollToItemImmediately(0);
	}

	/**
	 * The page adapter is rebuilt at once, even before an adapter is set.
	 */
	public void setUseStaticPagePositions(boolean useStaticPagePosition) {
		mUseStaticPagePositions = useStaticPagePosition;
		updatePageAdapter();
	}

	/**
	 * Ignored unless static paging is already on, so enable it first. Zero is ignored too.
	 */
	public void setItemInPage(int itemInPage) {
		if (!mUseStaticPagePositions) {
			Log.w(getClass().getSimpleName(),
					"setItemInPage(): this is ONLY used with UseStaticPagePositions is enabled");
			return;
		}
		if (itemInPage == 0) {
			return;
		}
		mItemInPage = itemInPage;
		updatePageAdapter();
	}

	/**
	 * Uses the same choice rule as setAdapter, then syncs.
	 */
	private void updatePageAdapter() {
		mPageAdapter = (mUseStaticPagePositions && (mItemInPage != 0)) ? new StaticPageAdapter(
				mItemInPage) : new DynamicPageAdapter();
		syncPagePositions();
	}

	@Override
	public void setSelection(int position) {
		super.setSelection(position);
		Log.d(getClass().getSimpleName(), String.format(
				"setSelection(): position(%d)", position));
	}

	public void setNextSelectedPositionInt(int position) {
	}

	/**
	 * Up and down page only when the selection sits on the last or first fully shown item.
	 * Otherwise the default ListView handling moves the selection within the page. The paging
	 * methods return true even at the ends, so such keys are consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			int selected = getSelectedItemPosition();
			int lvp = getPositionOfChild(getLastVisibleChild(0));
			if (selected == lvp) {
				return scrollToNextPage();
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			int selected = getSelectedItemPosition();
			int fvp = getPositionOfChild(getFirstVisibleChild(0));
			if (selected == fvp) {
				return scrollToPrevPage();
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (mUseLRKeysToScrollPage) {
				return scrollToNextPage();
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if (mUseLRKeysToScrollPage) {
				return scrollToPrevPage();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setLRKeysToScrollPage(boolean useLRKeys) {
		mUseLRKeysToScrollPage = useLRKeys;
	}

	public void setOnPageScrollingListener(OnPageScrollingListener listener) {
		mOnPageScrollingListener = listener;
	}

	public void setOnCancelLongPressListener(OnCancelLongPressListener listener) {
		mOnCancelLongPressListener = listener;
	}

	/**
	 * A copy is kept so the fling runnable can report FLING and IDLE states itself.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		super.setOnScrollListener(listener);
		mOnScrollListener = listener;
	}

	/**
	 * Touches go only to the gesture detector, not to ListView's own handling, so drags do not
	 * move the list; only flings page it. onUp and onCancel have empty bodies.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean retValue = mGestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP) {
			if (!retValue) {
				mGestureListener.onUp();
			}
		} else if (action == MotionEvent.ACTION_CANCEL) {
			mGestureListener.onCancel();
		}
		return retValue;
	}

	/**
	 * Turns gestures into paging. A down presses the touched child, a tap clicks it, a fling pages
	 * by the sign of its vertical velocity, and a drag past the slop only cancels long press and
	 * stops the parent intercepting.
	 */
	private class MyOnGestureListener implements GestureDetector.OnGestureListener {
		/**
		 * Milliseconds after the first drag step before the suppress flag is cleared.
		 */
		private static final int SCROLL_TO_FLING_UNCERTAINTY_TIMEOUT = 250;

		private View mDownTouchView;
		private int mDownTouchPosition;
		private int mDownTouchIndex;
		private VelocityTracker mVelocityTracker;
		private boolean mIsFirstScroll;
		private boolean mSuppressSelectionChanged;
		Rect mTempRect = new Rect();

		/**
		 * Only these initializers assign these two flags, so onScroll always takes its clearing
		 * branch and onSingleTapUp clicks any touched item.
		 */
		private boolean mShouldCallbackDuringFling = true;
		private boolean mShouldCallbackOnUnselectedItemClick = true;

		private Runnable mDisableSuppressSelectionChangedRunnable = new Runnable() {
			@Override
			public void run() {
				mSuppressSelectionChanged = false;
			}
		};

		public void onUp() {
		}

		public void onCancel() {
			onUp();
		}

		/**
		 * Returning true makes onTouchEvent report the down as consumed, so the rest of the
		 * gesture keeps arriving. The touched child, view and adapter position are stored for
		 * onSingleTapUp.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			mVelocityTracker.addMovement(e);

			mDownTouchIndex = pointToChildIndex((int) e.getX(), (int) e.getY());
			Log.d(getClass().getSimpleName(), String.format(
					"onDown(): mDownTouchIndex(%d)", mDownTouchIndex));
			if (mDownTouchIndex >= 0) {
				mDownTouchView = getChildAt(mDownTouchIndex);
				Log.d(getClass().getSimpleName(), String.format(
						"onDown(): mDownTouchView(%s)", mDownTouchView));
				if (mDownTouchView != null) {
					mDownTouchPosition = getPositionForView(mDownTouchView);
					Log.d(getClass().getSimpleName(), String.format(
							"onDown(): mDownTouchPosition(%s)",
							mDownTouchPosition));
					mDownTouchView.setPressed(true);
				}
			} else {
				mDownTouchPosition = INVALID_POSITION;
				mDownTouchView = null;
			}

			mIsFirstScroll = true;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Ignore the first small vertical movement within the touch slop
			if (Math.abs(e1.getY() - e2.getY()) < mScaledTouchSlop
					&& mIsFirstScroll) {
				return true;
			}
			// Past the slop, the parent is told not to intercept, so the rest of the gesture stays
			// with this list.
			getParent().requestDisallowInterceptTouchEvent(true);
			if (mOnCancelLongPressListener != null) {
				mOnCancelLongPressListener
						.onCancelLongPress(PagedListView.this);
			}
			if (!mShouldCallbackDuringFling) {
				if (mIsFirstScroll) {
					if (!mSuppressSelectionChanged) {
						mSuppressSelectionChanged = true;
					}
					postDelayed(
							mDisableSuppressSelectionChangedRunnable,
							SCROLL_TO_FLING_UNCERTAINTY_TIMEOUT);
				}
			} else {
				if (mSuppressSelectionChanged) {
					mSuppressSelectionChanged = false;
				}
			}
			mIsFirstScroll = false;
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		/**
		 * A positive velocityY, with the finger moving down, goes to the previous page; zero or
		 * negative goes to the next. Any fling pages regardless of speed.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			if (!mShouldCallbackDuringFling) {
				removeCallbacks(mDisableSuppressSelectionChangedRunnable);
				if (!mSuppressSelectionChanged)
					mSuppressSelectionChanged = true;
			}

			if (velocityY > 0) {
				scrollToPrevPage();
			} else {
				scrollToNextPage();
			}

			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		/**
		 * Hit rects are in this view's coordinates, matching the event's x and y. The loop runs up
		 * to the adapter count, and getChildAt returns null past the attached children, so those
		 * indices are skipped. The result is -1 when no child contains the point.
		 */
		private int pointToChildIndex(int x, int y) {
			int count = getCount();
			int i = 0;
			for (i = 0; i < count; ++i) {
				View child = getChildAt(i);
				if (child != null) {
					child.getHitRect(mTempRect);
					if (mTempRect.contains(x, y)) {
						return i;
					}
				}
			}
			return i >= count ? -1 : i;
		}

		/**
		 * Clicks the item under the down point with the adapter's item id. It returns true only
		 * when that down landed on a child.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			boolean result = false;
			if (mDownTouchPosition >= 0) {
				result = true;
				Log.d(getClass().getSimpleName(), String.format(
						"onSingleTapUp(): mDownTouchPosition(%d), mDownTouchView(%s)",
						mDownTouchPosition, mDownTouchView));
				if (!mShouldCallbackOnUnselectedItemClick) {
					if (mDownTouchPosition == getSelectedItemPosition()) {
						performItemClick(mDownTouchView, mDownTouchPosition,
								mAdapter.getItemId(mDownTouchPosition));
					}
				} else {
					performItemClick(mDownTouchView, mDownTouchPosition,
							mAdapter.getItemId(mDownTouchPosition));
				}
			}
			return result;
		}
	}

	/**
	 * Runs one scroll between two adapter positions. startScroll turns the positions into a pixel
	 * distance from adapter item heights, starts the Scroller and posts itself. Each run moves by
	 * the Scroller's change and records the reached position and offset for abort. endFling places
	 * the end position exactly and reports the finish.
	 */
	private class PageFlingRunnable implements Runnable {
		/**
		 * Only IDLE and SCROLL are assigned in this class; isRunning means any state other than
		 * IDLE.
		 */
		private static final int SCROLL_STATE_IDLE = 17;
		private static final int SCROLL_STATE_SCROLL = 18;
		private static final int SCROLL_STATE_SNAP = 19;

		/**
		 * Position and top offset reached when a scroll is aborted, so the next scroll can start
		 * from there.
		 */
		private class NextMovement {
			public int mNextPosition;
			public int mNextTopOffset;

			public NextMovement(int position, int topOffset) {
				mNextPosition = position;
				mNextTopOffset = topOffset;
			}

			@Override
			public String toString() {
				return String.format("%s(0x%08x): position(%d), topOffset(%d)",
						getClass().getSimpleName(), hashCode(), mNextPosition,
						mNextTopOffset);
			}
		}

		private static final int SNAP_UNKOWN = 0;
		private static final int SNAP_TOP = 1;
		private static final int SNAP_BOTTOM = 2;

		private Scroller mScroller;
		/**
		 * mEndPos is -1 until a scroll starts. mLastFlingY is the Scroller Y applied at the
		 * previous step.
		 */
		private int mEndPos;
		private int mLastFlingY;
		private int mNextPos;
		private int mNextTopOffset;

		// SCROLL_STATE_SCROLL, SCROLL_STATE_SNAP
		private int mScrollState;
		private int mSnapDirection;

		private OnPageScrollingListener mOnPageScrollingListener = null;

		protected Context mContext;

		public PageFlingRunnable(Context context) {
			mContext = context;
			initMembers();
		}

		private void initMembers() {
			mScroller = new Scroller(mContext);
			mEndPos = -1;
			mScrollState = SCROLL_STATE_IDLE;
			mSnapDirection = SNAP_UNKOWN;
		}

		public void setOnItemScrollingListener(OnPageScrollingListener listener) {
			mOnPageScrollingListener = listener;
		}

		public OnPageScrollingListener getOnItemScrollingListener() {
			return mOnPageScrollingListener;
		}

		/**
		 * Fixed-duration starts use the duration as given, in milliseconds.
		 */
		public void startScrollWithFixDuration(int startPos, int endPos,
				int duration) {
			startScroll(startPos, 0, endPos, duration, true);
		}

		public void startScrollWithFixDuration(int startPos, int topOffset,
				int endPos, int duration) {
			startScroll(startPos, topOffset, endPos, duration, true);
		}

		/**
		 * Non-fixed starts scale the unit by the distance measured in heights of item 0: unit 800,
		 * a 100px item and 250px give 800 * 250 / 100 = 2000 ms.
		 */
		public void startScroll(int startPos, int endPos, int durationUnit) {
			startScroll(startPos, 0, endPos, durationUnit);
		}

		public void startScroll(int startPos, int topOffset, int endPos,
				int durationUnit) {
			startScroll(startPos, topOffset, endPos, durationUnit, false);
		}

		/**
		 * A call rejected by the guards resets only mLastFlingY, so a fresh runnable stays idle.
		 * mEndPos is set only after all guards pass.
		 */
		public void startScroll(int startPos, int topOffset, int endPos,
				int durationUnit, boolean fixDuration) {
			mLastFlingY = 0;
			if (mAdapter == null || mAdapter.getCount() <= 0) {
				return;
			}
			if (getChildCount() <= 0) {
				return;
			}
			if (getHeight() == 0) {
				return;
			}
			int count = mAdapter.getCount();
			if (startPos < 0 || startPos >= count) {
				return;
			}
			if (endPos < 0 || endPos >= count) {
				return;
			}
			int bottom = 0;
			int size = 0;
			mEndPos = endPos;
			// Sum the heights of the items between the two positions
			if (startPos < endPos) {
				for (int i = startPos; i < endPos; ++i) {
					bottom = bottom + mAdapter.getItemHeight(i)
							+ getItemExtraHeight(i);
				}
			} else {
				for (int i = endPos; i < startPos; ++i) {
					bottom = bottom + mAdapter.getItemHeight(i)
							+ getItemExtraHeight(i);
				}
			}
			size = bottom + topOffset;
			int dur = durationUnit;
			int h = mAdapter.getItemHeight(0);
			// If item 0 has height 0, the unit is used unscaled.
			if (h != 0 && !fixDuration) {
				dur = dur * size / h;
			}
			// Y runs from 0 toward +size for downward scrolls and toward -size for upward ones.
			// run() reads that change as a step delta.
			if (startPos <= endPos) {
				mScroller.startScroll(0, 0, 0, size, dur);
			} else {
				mScroller.startScroll(0, 0, 0, -size, dur);
			}
			mNextPos = startPos;
			mNextTopOffset = 0;
			mScrollState = SCROLL_STATE_SCROLL;
			// The listener hears of the start before the first step is posted, then the scroll
			// listener is told the list is flinging.
			if (mOnPageScrollingListener != null) {
				mOnPageScrollingListener.onScrollingStarted(PagedListView.this,
						startPos, endPos);
			}
			post(this);
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(PagedListView.this,
						AbsListView.OnScrollListener.SCROLL_STATE_FLING);
			}
		}

		public int getState() {
			return mScrollState;
		}

		public int getEndPos() {
			return mEndPos;
		}

		public boolean isRunning() {
			return mScrollState != SCROLL_STATE_IDLE;
		}

		/**
		 * Removes the pending step and finishes as if the scroll had landed, so the list is placed
		 * at the end position.
		 */
		public void cancel() {
			removeCallbacks(this);
			endFling();
		}

		/**
		 * Stops where the last step left the list, without placing it, reports the reached point
		 * as aborted and goes idle. mCurrentItem is not set here; computeScroll keeps it current.
		 */
		public NextMovement abort() {
			removeCallbacks(this);
			NextMovement result = new NextMovement(mNextPos, mNextTopOffset);
			if (mOnPageScrollingListener != null) {
				mOnPageScrollingListener.onScrollingAborted(PagedListView.this,
						mNextPos, mNextTopOffset, mEndPos);
			}

			mScrollState = SCROLL_STATE_IDLE;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(PagedListView.this,
						AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			}
			return result;
		}

		/**
		 * The end position is placed at the top, less the top padding, matching the padding
		 * handling in run(). With mEndPos -1 nothing is placed, but mCurrentItem still becomes -1.
		 */
		private void endFling() {
			if (mEndPos != -1) {
				if (mScrollState == SCROLL_STATE_SCROLL) {
					setSelectionFromTop(mEndPos, 0 - getPaddingTop());
				} else if (mScrollState == SCROLL_STATE_SNAP) {
					if (mSnapDirection == SNAP_TOP) {
						setSelectionFromTop(mEndPos, 0 - getPaddingTop());
					} else if (mSnapDirection == SNAP_BOTTOM) {
						if (mAdapter != null && mAdapter.getCount() > 0) {
							int adjustment = mAdapter.getItemHeight(0)
									+ getItemExtraHeight(0);
							setSelectionFromTop(mEndPos, -adjustment
									- getPaddingTop());
						}
					}
				}
			}
			mCurrentItem = mEndPos;
			adjustCurrentItem();
			// The state goes idle before the callbacks, so a listener that starts another page
			// sees this scroll as finished.
			mScrollState = SCROLL_STATE_IDLE;
			if (mOnPageScrollingListener != null) {
				mOnPageScrollingListener.onScrollingFinished(PagedListView.this,
						mEndPos);
			}
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(PagedListView.this,
						AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			}
		}

		/**
		 * Debug helper that logs the end position and the leading child's position and top.
		 */
		private void printHeadInfo(String tag) {
			Log.d(getClass().getSimpleName(), String.format(
					"%s.printHeadInfo(): scroller(0x%08x), mEndPos(%d)", tag,
					hashCode(), mEndPos));
			int fvc = getFirstVisibleChild(0);
			int fvp = getPositionOfChild(fvc);
			Log.d(getClass().getSimpleName(), String.format(
					"%s.printHeadInfo(): scroller(0x%08x), fvc(%d), fvp(%d)",
					tag, hashCode(), fvc, fvp));
			if (fvc >= 0) {
				View fvv = getChildAt(fvc);
				Log.d(getClass().getSimpleName(), String.format(
						"%s.printHeadInfo(): scroller(0x%08x), fvv.getTop(%d)",
						tag, hashCode(), fvv.getTop()));
			}
		}

		/**
		 * With no children left, the scroll ends at once.
		 */
		@Override
		public void run() {
			if (getChildCount() == 0) {
				endFling();
			} else {
				boolean more;
				Scroller scroller = mScroller;
				more = scroller.computeScrollOffset();
				int y = scroller.getCurrY();

				// delta is the previous Y minus the current Y, so it is negative while moving
				// down. Example: last Y 0, current Y 30 and tops 0 and 102 give delta -30; child 0
				// would sit at -30, so child 1 leads at 72 and is set there.
				int delta = mLastFlingY - y;

				int fvc = getFirstVisibleChild(delta);
				View motionView = getChildAt(fvc);
				int fvp = getPositionOfChild(fvc);
				if (motionView != null && fvp >= 0) {
					setSelectionFromTop(fvp, motionView.getTop() + delta
							- getPaddingTop());
					mNextPos = fvp;
					mNextTopOffset = motionView.getTop() + delta;
				}

				// While the Scroller is still moving the runnable posts itself again; on its last
				// step it finishes.
				if (more) {
					mLastFlingY = y;
					post(this);
				} else {
					endFling();
				}
			}
		}
	}

	/**
	 * With fixed durations, 800 is the whole scroll time in milliseconds. 4 is the items per page
	 * for static paging.
	 */
	public static final int DEFAULT_ITEM_SCROLL_DURATION_UNIT = 800;
	public static final int SCROLL_PAGE_DOWN = 0x100;
	public static final int SCROLL_PAGE_UP = 0x101;
	public static final int DEFAULT_ITEM_IN_PAGE = 4;
	private PageFlingRunnable mPageFlingRunnable = null;
	private AbsListView.OnScrollListener mOnScrollListener;
	private GestureDetector mGestureDetector;

	/**
	 * While this is INVALID_POSITION, scrollToItem jumps instead of animating.
	 */
	private int mCurrentItem = INVALID_POSITION;
	private boolean mUseLRKeysToScrollPage = false;
	/**
	 * Static paging is on by default, so setAdapter picks four items per page unless changed.
	 */
	private boolean mUseStaticPagePositions = true;
	private PageAdapter mPageAdapter = null;
	private int mItemInPage = DEFAULT_ITEM_IN_PAGE;
	private boolean mFirstLayoutFinished = false;
	private int mScaledTouchSlop;
	private MyOnGestureListener mGestureListener = new MyOnGestureListener();
	/**
	 * Saves the selector when a scroll starts and swaps in a transparent drawable, so no highlight
	 * is drawn while the list moves. The selector is restored on finish, cancel or abort, and each
	 * callback is forwarded to the user listener.
	 */
	private OnPageScrollingListener mInternalOnPageScrollingListener = new OnPageScrollingListener() {
		private Drawable mSelector = null;

		@Override
		public void onScrollingStarted(PagedListView lsitView, int startPos,
				int endPos) {
			mSelector = getSelector();
			setSelector(new ColorDrawable(Color.TRANSPARENT));
			if (mOnPageScrollingListener != null) {
				mOnPageScrollingListener.onScrollingStarted(lsitView, startPos,
						endPos);
			}
		}

		@Override
		public void onScrollingFinished(PagedListView lsitView, int endPos) {
			Log.d(getClass().getSimpleName(), String.format(
					"onScrollingFinished(): endPost(%d)", endPos));
			setSelector(mSelector);
			if (mOnPageScrollingListener != null) {
				mOnPageScrollingListener.onScrollingFinished(lsitView, endPos);
			}
		}

		@Override
		public void onScrollingCancelled(PagedListView listView, int endPos) {
			setSelector(mSelector);
			if (mOnPageScrollingListener != null) {
				mOnPageScrollingListener.onScrollingCancelled(listView, endPos);
			}
		}

		@Override
		public void onScrollingAborted(PagedListView listView, int nextPos,
				int nextTopOffset, int endPos) {
			setSelector(mSelector);
			if (mOnPageScrollingListener != null) {
				mOnPageScrollingListener.onScrollingAborted(listView, nextPos,
						nextTopOffset, endPos);
			}
		}
	};
	private OnPageScrollingListener mOnPageScrollingListener;
	private PagedListAdapter mAdapter;
	protected Context mContext;
	public OnCancelLongPressListener mOnCancelLongPressListener;
}
