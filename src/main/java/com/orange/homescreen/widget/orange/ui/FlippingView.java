/*
 * Hosts one FlipClient, usually a child view, beside a column of up and down arrows that page it.
 * bindClient adds the client, observes its adapter and syncs the arrows. After that, any adapter
 * change or requestSyncClient call runs updateArrows, which reads the client's top and bottom
 * state to show, hide or disable the arrows. Arrow clicks call flipToPrev or flipToNext on the
 * client, swapped when mReverseFlip is true. An empty view set here is laid out by the host and
 * also handed to the client, including a client bound later.
 */
package com.orange.homescreen.widget.orange.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.RelativeLayout;

import com.orange.homescreen.R;

public class FlippingView extends RelativeLayout implements FlipHost {

	protected Context mContext;
	
	private View mArrowUp;
	
	private View mArrowDown;
	
	/**
	 * When true, up pages to next and down to previous, and the arrow disabled at each end is
	 * swapped too.
	 */
	private boolean mReverseFlip = false;
	
	private FlipClient mClient;
	
	private View mEmptyView;
	
    /**
     * Registered on the bound client's adapter; both change and invalidation re-evaluate the
     * arrows.
     */
    private DataSetObserver mObserver = new DataSetObserver() {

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
    
	public FlippingView(Context context) {
		this(context, null);
	}

	public FlippingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		
		initMembers();
	}

	private void initMembers() {
		
		// Inflates the arrow layout into this view; either arrow may be missing, hence the null
		// checks.
		inflate(mContext, R.layout.layout_flipping_view, this);
		
		mArrowUp = findViewById(R.id.flip_view_arrow_up);
		if (mArrowUp != null) {
			mArrowUp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				    Log.d(getClass().getSimpleName(), String.format("mArrowUp.onClick(): mReverseFlip(%s)", mReverseFlip));
				    if (mClient != null) {
	                    if (mReverseFlip) {
	                        mClient.flipToNext();
	                    } else {
	                        mClient.flipToPrev();
	                    }
				    }
				}
			});
		}

		mArrowDown = findViewById(R.id.flip_view_arrow_down);
		if (mArrowDown != null) {
			mArrowDown.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				    Log.d(getClass().getSimpleName(), String.format("mArrowDown.onClick(): mReverseFlip(%s)", mReverseFlip));
				    if (mClient != null) {
						if (mReverseFlip) {
							mClient.flipToPrev();
						} else {
							mClient.flipToNext();
						}
				    }
				}
			});
		}
		
		mClient = null;
		
		// Lets children draw outside their bounds and into the padding.
		setClipChildren(false);
		setClipToPadding(false);

		// No client is bound yet, so this makes no changes.
		onUpdate();
	}

	private void setArrowsVisibility(boolean visible) {
		final int v = visible ? View.VISIBLE : View.INVISIBLE;
		if (mArrowUp != null) {
			mArrowUp.setVisibility(v);
		}
		if (mArrowDown != null) {
			mArrowDown.setVisibility(v);
		}
   }

	private void updateArrows() {
		if (mClient != null) {
			Adapter adapter = mClient.getAdapter();
			if (adapter == null || adapter.getCount() <= 1) {
				setArrowsVisibility(false);
			}
			
			// At both ends at once, the arrows are hidden. Otherwise both are shown, enabled and
			// focusable, and then the arrow pointing past the reached end is disabled. Example: at
			// the top with mReverseFlip false, up is disabled; with it true, down is. When the
			// client is at neither end, both stay enabled.
			if (mClient.isFlipToTop() && mClient.isFlipToBottom()) {
	            setArrowsVisibility(false);
			} else {
				setArrowsVisibility(true);
				mArrowUp.setEnabled(true);
				mArrowDown.setEnabled(true);
				mArrowUp.setFocusable(true);
				mArrowDown.setFocusable(true);
	            if (mClient.isFlipToTop()) {
	                if (mReverseFlip) {
	                    disableDownArrow();
	                } else {
	                    disableUpArrow();
	                }
	            } else if (mClient.isFlipToBottom()) {
	                if (mReverseFlip) {
	                    disableUpArrow();
	                } else {
	                    disableDownArrow();
	                }
	            }
			}
		}
	}
	
	/**
	 * Also clears the pressed state so the arrow does not stay drawn as pressed after being
	 * disabled.
	 */
	private void disableDownArrow() {
		mArrowDown.setEnabled(false);
		mArrowDown.setFocusable(false);
		mArrowDown.setPressed(false);
	}

	private void disableUpArrow() {
		mArrowUp.setEnabled(false);
		mArrowUp.setFocusable(false);
		mArrowUp.setPressed(false);
	}

	private void onUpdate() {
		updateArrows();
	}
	
	@Override
	public void bindClient(FlipClient client, boolean addViewToHost, Object bindParams) {
		// Rejects a null client, and a client that is not a View when it must be added as one,
		// since the cast below would fail.
		if (client == null || (addViewToHost && !(client instanceof View))) {
			return;
		}
		
		mClient = client;
		Adapter adapter = mClient.getAdapter();
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		
        boolean overlapWithArrow = false;
        // bindParams only matters as a Boolean. true lets the client fill the whole host and
        // overlap the arrows; anything else places it left of the arrow column.
        if (bindParams instanceof Boolean) {
            overlapWithArrow = (Boolean) bindParams;
        }
		
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (!overlapWithArrow) {
            lp.addRule(RelativeLayout.LEFT_OF, R.id.flip_view_arrows);
        }
        if (addViewToHost) {
            // Index 0 puts the client first in drawing order, beneath the arrows.
            addView((View) mClient, 0, lp);
        }

        mClient.onBindWithHost(this);

        // An empty view set before binding is handed to the client now.
        if (mEmptyView != null) {
            mClient.setEmptyView(mEmptyView);
        }
        
        // First arrow update for the newly bound client.
        requestSyncClient();
	}

	@Override
	public void unbindClient(FlipClient client) {
	    // Ignores a request for any client other than the one currently bound.
	    if (client != mClient) {
	        return;
	    }
	    
		if (mClient instanceof View) {
			// Removes the client if it is a View, whether or not bindClient added it.
			removeView((View) mClient);
		}
		
		Adapter adapter = mClient.getAdapter();
		if (adapter != null) {
			// A failure here is printed and does not stop the unbind.
			try {
				adapter.unregisterDataSetObserver(mObserver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The client is notified after it has been detached and unobserved; afterwards the host
		// holds no client.
		mClient.onUnbindWithHost(this);
		mClient = null;
	}

	@Override
	public void requestSyncClient() {
		onUpdate();
	}

    /**
     * Removes the current empty view from the layout and from the client, but leaves mEmptyView
     * set; setEmptyView replaces it right after.
     */
    private void clearEmptyView() {
        if (mEmptyView != null) {
            removeView(mEmptyView);
        }
        if (mClient != null) {
            mClient.setEmptyView(null);
        }
    }

    public void setEmptyView(View emptyView) {
        setEmptyView(emptyView, false);
    }

    public void setEmptyView(View emptyView, boolean overlapArrows) {
        // Setting the same view again does nothing, so it is never added twice.
        if (mEmptyView == emptyView) {
            return;
        }
        
        clearEmptyView();
        
        if (emptyView != null) {
            // Same placement rule as bindClient: unless overlapArrows is true, the view sits left
            // of the arrow column.
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            if (!overlapArrows) {
                lp.addRule(RelativeLayout.LEFT_OF, R.id.flip_view_arrows);
            }
            addView(emptyView, lp);
        }
        
        if (mClient != null) {
            mClient.setEmptyView(emptyView);
        }
        
        mEmptyView = emptyView;
    }

    public View getEmptyView() {
        return mEmptyView;
    }

}
