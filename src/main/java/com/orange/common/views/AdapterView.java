/*
 * Keeps two selections. The next one is what getSelectedItemPosition returns. The current one is
 * what checkSelectionChanged compares with the last reported pair to decide whether to notify.
 * Each position is stored together with its row id from the adapter. AdapterDataSetObserver flags
 * data changes, and handleDataChanged later moves the next selection to the row with the saved id,
 * or clamps it into range. A report raised during layout is posted so that it runs after the
 * layout.
 */
package com.orange.common.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A view whose children come from an Adapter: keeps the item count and the selected position,
 * reports selection and clicks to its listeners and shows an empty view while the adapter has no
 * item. Subclasses lay the children out.
 */
public abstract class AdapterView<T extends Adapter> extends ViewGroup {

	/**
	 * Marks no selection; it is never a valid adapter position.
	 */
	public static final int INVALID_POSITION = -1;

	/**
	 * Row id of no row; getItemIdAtPosition returns it for every position out of range.
	 */
	public static final long INVALID_ROW_ID = Long.MIN_VALUE;

	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	public interface OnItemSelectedListener {
		void onItemSelected(AdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(AdapterView<?> parent);
	}

	/** Position of the first child shown. */
	protected int mFirstPosition = 0;

	/** True while onLayout runs: selection changes are then reported after it. */
	boolean mInLayout = false;

	/** True after the data changed, until the next layout has taken it into account. */
	boolean mDataChanged;

	/** True when the next layout must find the selected row again by its id (mSyncRowId). */
	boolean mNeedSync = false;

	/**
	 * Saved by onChanged from the current selection, and searched for by handleDataChanged.
	 */
	long mSyncRowId = INVALID_ROW_ID;

	/**
	 * Set by setAdapter and handleDataChanged; fireOnSelected and getSelectedItemPosition read it,
	 * not mSelectedPosition.
	 */
	int mNextSelectedPosition = INVALID_POSITION;

	long mNextSelectedRowId = INVALID_ROW_ID;

	int mSelectedPosition = INVALID_POSITION;

	long mSelectedRowId = INVALID_ROW_ID;

	/**
	 * Copied from the adapter by setAdapter and onChanged, and zeroed by onInvalidated;
	 * handleDataChanged relies on it instead of asking the adapter.
	 */
	int mItemCount;

	/** The selection last reported to the listener. */
	int mOldSelectedPosition = INVALID_POSITION;

	long mOldSelectedRowId = INVALID_ROW_ID;

	private View mEmptyView;

	private OnItemClickListener mOnItemClickListener;

	private OnItemSelectedListener mOnItemSelectedListener;

	/**
	 * Reads the selection when it runs, not when it is posted, so a report posted during layout
	 * gives the state after the layout.
	 */
	private final Runnable mSelectionNotifier = new Runnable() {
		public void run() {
			fireOnSelected();
		}
	};

	public AdapterView(Context context) {
		super(context);
	}

	public AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public abstract View getSelectedView();

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	/**
	 * Calls the click listener, if any.
	 *
	 * @return true if a listener was called.
	 */
	public boolean performItemClick(View view, int position, long id) {
		// The click sound plays only when a listener exists.
		if (mOnItemClickListener != null) {
			playSoundEffect(SoundEffectConstants.CLICK);
			mOnItemClickListener.onItemClick(this, view, position, id);
			return true;
		}
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}

	public int getSelectedItemPosition() {
		return mNextSelectedPosition;
	}

	public Object getSelectedItem() {
		T adapter = getAdapter();
		int selection = getSelectedItemPosition();
		// The count check keeps getItem from being called on an empty adapter.
		if (adapter != null && adapter.getCount() > 0 && selection >= 0) {
			return adapter.getItem(selection);
		}
		return null;
	}

	/**
	 * The empty view is shown instead of this view while the adapter is missing or empty.
	 */
	public void setEmptyView(View emptyView) {
		mEmptyView = emptyView;
		updateEmptyStatus();
	}

	public View getEmptyView() {
		return mEmptyView;
	}

	void updateEmptyStatus() {
		T adapter = getAdapter();
		// A missing adapter counts as empty.
		boolean empty = (adapter == null) || adapter.isEmpty();
		if (mEmptyView != null) {
			mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
			// With an empty view set, exactly one of the two views is visible at a time.
			setVisibility(empty ? View.GONE : View.VISIBLE);
			if (empty && mDataChanged) {
				// A view that is gone gets no layout pass: take the change into account now
				onLayout(false, getLeft(), getTop(), getRight(), getBottom());
			}
		} else {
			// Without an empty view, this view stays visible even when its adapter is empty.
			setVisibility(View.VISIBLE);
		}
	}

	private long getItemIdAtPosition(int position) {
		T adapter = getAdapter();
		// Any position outside 0 to count - 1, INVALID_POSITION included, maps to INVALID_ROW_ID.
		return (adapter == null || position < 0 || position >= adapter.getCount()) ? INVALID_ROW_ID : adapter.getItemId(position);
	}

	void setSelectedPositionInt(int position) {
		// Position and row id are always set together, so the id is the adapter's id for that
		// position at the time of the call.
		mSelectedPosition = position;
		mSelectedRowId = getItemIdAtPosition(position);
	}

	void setNextSelectedPositionInt(int position) {
		mNextSelectedPosition = position;
		mNextSelectedRowId = getItemIdAtPosition(position);
	}

	/**
	 * After a data change, keeps the selected row (found again by its id) or the nearest
	 * position; with no item left, reports that nothing is selected.
	 */
	void handleDataChanged() {
		int count = mItemCount;
		int position = INVALID_POSITION;
		if (count > 0) {
			// Starts from the current selection clamped into range; for example, 7 with 5 items
			// gives 4, and -1 gives 0.
			position = Math.min(Math.max(mSelectedPosition, 0), count - 1);
			// The search runs only when onChanged saved an id. The first row with that id wins
			// over the clamped position.
			for (int i = 0; mNeedSync && i < count; i++) {
				if (getAdapter().getItemId(i) == mSyncRowId) {
					position = i;
					break;
				}
			}
		}
		// The saved id is used once.
		mNeedSync = false;
		setNextSelectedPositionInt(position);
		// Only an empty data set clears the current selection here; otherwise only the next
		// selection changes.
		if (position == INVALID_POSITION) {
			setSelectedPositionInt(INVALID_POSITION);
			checkSelectionChanged();
		}
	}

	/**
	 * Reports the selection to the listener when it differs from the one last reported.
	 */
	void checkSelectionChanged() {
		// A new position, or a new row id at the same position, counts as a change; for example,
		// an item replaced in place keeps position 2 but has a new id.
		if ((mSelectedPosition != mOldSelectedPosition) || (mSelectedRowId != mOldSelectedRowId)) {
			selectionChanged();
			mOldSelectedPosition = mSelectedPosition;
			mOldSelectedRowId = mSelectedRowId;
		}
	}

	void selectionChanged() {
		if (mOnItemSelectedListener != null) {
			if (mInLayout) {
				// Report once the layout is over
				post(mSelectionNotifier);
			} else {
				fireOnSelected();
			}
		}
	}

	private void fireOnSelected() {
		// Checked again because a posted report can run after the listener was removed.
		if (mOnItemSelectedListener == null) {
			return;
		}
		int selection = getSelectedItemPosition();
		// Uses the next selection; a negative value is reported as nothing selected.
		if (selection >= 0) {
			mOnItemSelectedListener.onItemSelected(this, getSelectedView(), selection, getAdapter().getItemId(selection));
		} else {
			mOnItemSelectedListener.onNothingSelected(this);
		}
	}

	class AdapterDataSetObserver extends DataSetObserver {

		@Override
		public void onChanged() {
			// Only flags the change; the selection is adjusted later by handleDataChanged.
			mDataChanged = true;
			mItemCount = getAdapter().getCount();
			// The row id of the current selection is saved so that the same row can be found again
			// if it moved.
			if (mSelectedPosition >= 0) {
				mNeedSync = true;
				mSyncRowId = mSelectedRowId;
			}
			updateEmptyStatus();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// Invalidated data has no items, so both selections are cleared at once and the change
			// is reported right away.
			mDataChanged = true;
			mItemCount = 0;
			mNeedSync = false;
			mSelectedPosition = INVALID_POSITION;
			mSelectedRowId = INVALID_ROW_ID;
			mNextSelectedPosition = INVALID_POSITION;
			mNextSelectedRowId = INVALID_ROW_ID;
			checkSelectionChanged();
			updateEmptyStatus();
			requestLayout();
		}
	}
}
