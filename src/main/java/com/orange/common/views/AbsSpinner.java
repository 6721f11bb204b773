/*
 * Adapter-backed view that owns the adapter, its data set observer and a cache of views keyed by
 * position, and leaves the placing of children to subclasses through layout. setAdapter swaps the
 * observers and resets the selection to the first item. The AdapterDataSetObserver then flags data
 * changes, and onMeasure settles them with handleDataChanged before it measures. onMeasure
 * measures only the selected item's view: it takes that view from the recycle bin or the adapter
 * and puts it back for reuse. recycleAllViews fills the same bin from the current children.
 */
package com.orange.common.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.SpinnerAdapter;

/**
 * An AdapterView over a SpinnerAdapter that keeps the views it takes off screen, by position, for
 * the next layout.
 */
public abstract class AbsSpinner extends AdapterView<SpinnerAdapter> {

	/**
	 * Package-private so code in this package reads it directly; getAdapter returns this same
	 * reference.
	 */
	SpinnerAdapter mAdapter;

	/**
	 * Both specs are stored at the end of every onMeasure, so later code can measure children with
	 * the specs this view last received.
	 */
	protected int mHeightMeasureSpec;
	protected int mWidthMeasureSpec;

	/** The padding children are laid out in. */
	protected final Rect mSpinnerPadding = new Rect();

	/**
	 * Shared by onMeasure, which puts the selected view in it, and recycleAllViews; a view taken
	 * out with get leaves the bin.
	 */
	final RecycleBin mRecycler = new RecycleBin();

	/**
	 * Kept so that the same observer can be unregistered when the adapter is replaced.
	 */
	private DataSetObserver mDataSetObserver;

	public AbsSpinner(Context context) {
		super(context);
	}

	public AbsSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Lays the children out around the selected item.
	 */
	abstract void layout(int delta, boolean animate);

	/**
	 * @return the position of the item at (x, y), or INVALID_POSITION.
	 */
	public abstract int pointToPosition(int x, int y);

	@Override
	public SpinnerAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Sets the adapter and selects its first item.
	 */
	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		// The old adapter must stop notifying this view, and its children no longer match the
		// data, so they are removed.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
			resetList();
		}
		mAdapter = adapter;
		mOldSelectedPosition = INVALID_POSITION;
		mOldSelectedRowId = INVALID_ROW_ID;
		if (mAdapter != null) {
			mItemCount = mAdapter.getCount();
			mDataSetObserver = new AdapterDataSetObserver();
			mAdapter.registerDataSetObserver(mDataSetObserver);
			// An empty adapter selects INVALID_POSITION; an adapter with 3 items, for example,
			// selects position 0.
			int position = mItemCount > 0 ? 0 : INVALID_POSITION;
			setSelectedPositionInt(position);
			setNextSelectedPositionInt(position);
			if (mItemCount == 0) {
				checkSelectionChanged();
			}
		} else {
			resetList();
			checkSelectionChanged();
		}
		// Shows the empty view instead of this one when the new adapter is null or has no item.
		updateEmptyStatus();
		requestLayout();
	}

	/**
	 * Removes every child and clears the selection.
	 */
	void resetList() {
		// Pending data-change work is dropped, because the selection and children are reset here
		// anyway.
		mDataChanged = false;
		mNeedSync = false;
		removeAllViewsInLayout();
		mOldSelectedPosition = INVALID_POSITION;
		mOldSelectedRowId = INVALID_ROW_ID;
		setSelectedPositionInt(INVALID_POSITION);
		setNextSelectedPositionInt(INVALID_POSITION);
		invalidate();
	}

	/**
	 * Puts every child in the recycle bin, keyed by its position.
	 */
	void recycleAllViews() {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			// Child i shows position mFirstPosition + i, so that is its key; for example, with
			// mFirstPosition 5 the third child goes under 7.
			mRecycler.put(mFirstPosition + i, getChildAt(i));
		}
	}

	/**
	 * Keeps the padding and the specs for the children's measure; the size is the selected item's
	 * plus the padding.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Padding is read again at every measure, so padding changes take effect. Subclasses lay
		// out children within mSpinnerPadding.
		mSpinnerPadding.set(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
		// A change flagged by the observer is settled first, so the selection measured below
		// matches the new item count.
		if (mDataChanged) {
			handleDataChanged();
		}
		int preferredWidth = mSpinnerPadding.left + mSpinnerPadding.right;
		int preferredHeight = mSpinnerPadding.top + mSpinnerPadding.bottom;
		int selectedPosition = getSelectedItemPosition();
		// With no selection, or one outside the adapter, the size is the padding alone, raised to
		// the suggested minimum.
		if (selectedPosition >= 0 && mAdapter != null && selectedPosition < mAdapter.getCount()) {
			// A view already in the bin for this position is reused before the adapter is asked
			// for a new one.
			View view = mRecycler.get(selectedPosition);
			if (view == null) {
				view = mAdapter.getView(selectedPosition, null, this);
			}
			if (view != null) {
				// Put back because get removed it, so the layout can reuse the view measured here.
				mRecycler.put(selectedPosition, view);
				// measureChild reads the layout params, so a view without them gets the defaults
				// first.
				if (view.getLayoutParams() == null) {
					view.setLayoutParams(generateDefaultLayoutParams());
				}
				measureChild(view, widthMeasureSpec, heightMeasureSpec);
				preferredWidth += view.getMeasuredWidth();
				preferredHeight += view.getMeasuredHeight();
			}
		}
		preferredWidth = Math.max(preferredWidth, getSuggestedMinimumWidth());
		preferredHeight = Math.max(preferredHeight, getSuggestedMinimumHeight());
		// resolveSize fits the preferred size into the parent's spec; for example, a preferred 120
		// under AT_MOST 100 gives 100.
		setMeasuredDimension(resolveSize(preferredWidth, widthMeasureSpec), resolveSize(preferredHeight, heightMeasureSpec));
		mHeightMeasureSpec = heightMeasureSpec;
		mWidthMeasureSpec = widthMeasureSpec;
	}

	/**
	 * Views taken off screen, by position, until the layout reuses or drops them.
	 */
	class RecycleBin {
		/**
		 * Keyed by adapter position, with one view per position; a later put for the same position
		 * replaces the earlier view.
		 */
		private final SparseArray<View> mScrapHeap = new SparseArray<View>();

		void put(int position, View v) {
			mScrapHeap.put(position, v);
		}

		/**
		 * @return the view kept for the position, taken out of the bin, or null.
		 */
		View get(int position) {
			View result = mScrapHeap.get(position);
			// Removing the view on get means it is handed out only once.
			if (result != null) {
				mScrapHeap.delete(position);
			}
			return result;
		}

		/**
		 * Drops every view kept, finishing the removal of those detached from this view.
		 */
		void clear() {
			for (int i = 0; i < mScrapHeap.size(); i++) {
				View view = mScrapHeap.valueAt(i);
				if (view != null && view.getParent() == null) {
					removeDetachedView(view, true);
				}
			}
			// The bin is emptied whatever happened to each view, attached or not.
			mScrapHeap.clear();
		}
	}
}
