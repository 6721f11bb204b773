package com.orange.homescreen.widget.orange.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;

import com.orange.common.views.AdapterView;
import com.orange.common.views.AnimatedSpinner;
import com.orange.homescreen.R;

/**
 * Wraps an AnimatedSpinner with up and down arrows. The arrows are shown only while the adapter
 * holds more than one item.
 */
public class VerticalSlidingView extends RelativeLayout {
    /**
     * Spinner View
     */
	private AnimatedSpinner mContent;
	
	/**
	 * Adapter
	 */
	private SpinnerAdapter mAdapter;
	
	/**
	 * Listener to adapter events
	 */
	private DataSetObserver mObserver;
	
	/**
	 * Arrow Up
	 */
	private View mArrowUp;
	
	/**
	 * Arrow Down
	 */
	private View mArrowDown;

	/** App's context */
	protected Context mContext;

	/**
	 * Constructor
	 * 
	 * @param context Context
	 */
	public VerticalSlidingView(Context context) {
		this(context, null);
	}

	/**
	 * Constructor
	 * 
	 * @param context Context
	 * @param attrs Attributes
	 */
	public VerticalSlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);
        
		mContext = context;
        
        initMembers();
	}
	
	private void initMembers() {
		// reset observer
		mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				onUpdate();
			}

			@Override
			public void onInvalidated() {
				super.onInvalidated();
				onUpdate();
			}
		};

        // The layout must be inflated before the arrows are looked up. Either arrow may be absent,
        // so each one is null-checked.
        inflate(mContext, R.layout.layout_vertical_sliding_view, this);
        
		mArrowUp = findViewById(R.id.vsliding_arrow_up);
		if (mArrowUp != null) {
			mArrowUp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mContent != null) {
						// The up arrow moves to the next position and the down arrow to the
						// previous one. This matches updateArrows(), which disables down at
						// position 0 and up at the last position.
						mContent.scrollNextPosition();
					}
				}
			});
		}

		mArrowDown = findViewById(R.id.vsliding_arrow_down);
		if (mArrowDown != null) {
			mArrowDown.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mContent != null) {
						mContent.scrollPrevPosition();
					}
				}
			});
		}
		
		// Until setContentView() supplies a spinner, setAdapter() stores nothing and
		// setEmptyView() does nothing. An adapter must therefore be set after the spinner.
		mContent = null;
		mAdapter = null;

		// no clipping
		setClipChildren(false);
		setClipToPadding(false);
		
		// update ui
		onUpdate();
	}
	
	/**
	 * Clear the empty view
	 */
	private void clearEmptyView() {
		View emptyView = getEmptyView();

		if (emptyView != null) {
			removeView(emptyView);
		}
	}
	
	/**
	 * Gets the empty view
	 * 
	 * @return Empty view (or null)
	 */
	private View getEmptyView() {
		return mContent == null ? null : mContent.getEmptyView();
	}
	
	/**
	 * Sets the empty view
	 * 
	 * @param emptyView
	 */
	public void setEmptyView(View emptyView) {
		// The old empty view is removed first, so repeated calls do not stack views in this
		// layout.
		if (mContent != null) {
			clearEmptyView();
			
			if (emptyView != null) {
	            // create layout params
	            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				addView(emptyView, lp);
			}
			
			mContent.setEmptyView(emptyView);
		}
	}
	
	/**
	 * Sets the adapter
	 * 
	 * @param adapter
	 */
	public void setAdapter(SpinnerAdapter adapter) {
		if (mContent != null) {
			mContent.setAdapter(adapter);
			if (mAdapter != null) {
				// The previous adapter is unregistered so that it stops triggering updates.
				// Passing the same adapter again unregisters and then re-registers it, which stays
				// balanced.
				mAdapter.unregisterDataSetObserver(mObserver);
			}
			mAdapter = adapter;

			if (mAdapter != null) {
				mAdapter.registerDataSetObserver(mObserver);
			}
		}

		onUpdate();
	}
	
	/**
	 * Gets the current adapter
	 * 
	 * @return Adapter
	 */
	public SpinnerAdapter getAdapter() {
		return mAdapter;
	}
	
	/**
	 * Sets the internal spinner
	 * 
	 * @param spinner
	 * @param overlapArrows 
	 */
	public void setContentView(AnimatedSpinner spinner, boolean overlapArrows) {
		if (spinner != null) {
			mContent = spinner;
			// The stored adapter may be null here if none was set yet.
			mContent.setAdapter(mAdapter);

            // create layout params
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            // Without overlap the spinner sits left of the arrow column. Index 0 draws it beneath
            // the arrows.
            if (!overlapArrows) lp.addRule(RelativeLayout.LEFT_OF, R.id.vsliding_arrows);
		    addView(mContent, 0, lp);
 
            if (mContent != null) mContent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(
						AdapterView<?> parent,
						View view,
						int position,
						long id) {
					onUpdate();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					onUpdate();
				}
			});

            // set empty view
	        View emptyView = getEmptyView();
	        if (emptyView != null) {
	            setEmptyView(emptyView);
	        }
		}
	}
	
	/**
	 * Sets the item click listener of the internal spinner
	 * 
	 * @param l Listener
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		if (mContent != null) {
			mContent.setOnItemClickListener(l);
		}
	}
	
	/**
	 * Sets the cancel long press listener of the internal spinner
	 * 
	 * @param listener Listener
	 */
	public void setOnCancelLongPressListener(AnimatedSpinner.OnCancelLongPressListener listener) {
		if (mContent != null) {
			mContent.setOnCancelLongPressListener(listener);
		}
	}

	/**
	 * @return The item currently selected, or null if no spinner is set
	 */
	public Object getSelectedItem() {
		return mContent == null ? null : mContent.getSelectedItem();
	}
	
	/**
	 * Sets the visibily of the arrows
	 * 
	 * @param visible
	 */
	private void setArrowsVisibility(boolean visible) {
		// INVISIBLE keeps the arrows' space, so a spinner laid out left of them keeps its width.
		int visibility = visible ? View.VISIBLE : View.INVISIBLE;

		if (mArrowUp != null) mArrowUp.setVisibility(visibility);
		if (mArrowDown != null) mArrowDown.setVisibility(visibility);
	}
	
	/**
	 * Updates arrow states based on selected items
	 */
	private void updateArrows() {
		// mAdapter is non-null only after a spinner was set, and this branch also needs both
		// arrows present. With count 3, position 0 disables down, position 2 disables up, and
		// position 1 leaves both enabled. With count 1 the arrows are hidden.
		if (mAdapter != null &&  mAdapter.getCount() > 1) {
			setArrowsVisibility(true);
			// active arrows regarding the item selection
	        mArrowUp.setEnabled(true);
	        mArrowDown.setEnabled(true);
	        
	        mArrowUp.setFocusable(true);
	        mArrowDown.setFocusable(true);
	        
	        if (mContent.getSelectedItemPosition() == 0) {
	        	mArrowDown.setEnabled(false);
	        	mArrowDown.setFocusable(false);  
				// Clearing the pressed state keeps an arrow disabled while held from staying drawn
				// as pressed.
				mArrowDown.setPressed(false);
			} else if (mContent.getSelectedItemPosition() == mAdapter.getCount() - 1) {
	        	mArrowUp.setEnabled(false);
	        	mArrowUp.setFocusable(false);
				mArrowUp.setPressed(false);
			}
		} else {
			setArrowsVisibility(false);
		}
	}
	
	/**
	 * Updates the entire view based on a change in the position
	 */
	private void onUpdate() {
		// This is the single refresh point for adapter changes, selection changes and setAdapter()
		// calls.
		updateArrows();
	}
}
