package com.orange.homescreen3x.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;

import com.orange.common.views.TFTextView;
import com.orange.homescreen.R;
import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.orange.ui.FlipClient;
import com.orange.homescreen.widget.orange.ui.FlipHost;
import com.orange.homescreen3x.MainActivity;
import com.orange.homescreen3x.manager.ActivityManager;

/**
 * The error msg for Widget Selector, no drop mode.  
 *
 */
public class WidgetSelectorErrorStates extends TFTextView implements FlipHost {
	private FlipClient mClient = null;
	private Animation mFadeOutAnim = null;
	private Animation mFadeInAnim = null;
	/**
	 * Uses the same deferred, animated visibility scheme as WidgetSelectorButton: pending holds
	 * the latest target.
	 */
	private int mPendingVisibility = INVISIBLE;
	
	
	public WidgetSelectorErrorStates(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initMembers();
	}
	
	public WidgetSelectorErrorStates(Context context) {
		this(context, null);
	}
	
	public WidgetSelectorErrorStates(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	
	/**
	 * Initialize the member-valueable variables
	 */
	private void initMembers() {
		this.mFadeInAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
		this.mFadeOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
		
		this.mPendingVisibility = this.getVisibility();
	}	
	
	
	@Override
	public void setVisibility(int visibility) {
		final int pending = this.mPendingVisibility;
		if (pending == visibility) {
			return;
		}
		
		removeCallbacks(mFadeInAnimRunnable);
		removeCallbacks(mFadeOutAnimRunnable);
		
		final int cur = this.getVisibility();
		// A request during a pending change only cancels that change and resyncs. The new request
		// itself is dropped.
		if (cur != pending) {
			// a pending change was cancelled; resync with the current visibility
			this.mPendingVisibility = getVisibility();
			return;
		}
		
		Runnable runnbale = visibility == VISIBLE ? 
			mFadeInAnimRunnable : mFadeOutAnimRunnable;
		// Showing waits 100 ms; hiding runs on the next message.
		long delayMillis = visibility == VISIBLE ? 100 : 0;
		
		// current request
		this.postDelayed(runnbale, delayMillis);
		this.mPendingVisibility = visibility;
	}	
	
	private Runnable mFadeInAnimRunnable = new Runnable() {
		@Override
		public void run() {
			Animation anim = mFadeInAnim;
			if (anim != null) {
				// Made visible before the fade-in so the animation is drawn.
				superSetVisibility(mPendingVisibility);
				startAnimation(anim);
			}
		}		
	};
	
	private Runnable mFadeOutAnimRunnable = new Runnable() {
		@Override
		public void run() {
			Animation anim = mFadeOutAnim;
			if (anim != null) {
				// The fade-out starts before hiding so it can still play.
				startAnimation(anim);
				superSetVisibility(mPendingVisibility);
			}
		}		
	};	
	
	/**
	 * Use super.setVisibility API to change the present newVisibility. This
	 * call should be only invoked by internal function, and after all of the
	 * check call.
	 * 
	 * @param newVisibility
	 */
	private void superSetVisibility(int newVisibility) {
		// Call super.setVisibility to bypass the delayed, animated setVisibility of this class.
		super.setVisibility(newVisibility);

		mPendingVisibility = newVisibility;
	}	
	
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			super.onChanged();
			refreshUI();
		}
		
		@Override
		public void onInvalidated() {
			super.onInvalidated();
			refreshUI();
		}
	};	
	
	/**
	 * Refresh the UI's visibility
	 */
	private void refreshUI() {
		if (mClient == null) {
			reset();
			return;
		}
		
		// Nothing changes mid-scroll; a later callback refreshes the state.
		if (mClient.isScrolling()) {
			return;
		}		
		
		Adapter adapter = mClient.getAdapter();
		
		if (!(adapter instanceof WidgetSelectorAdapter)) {
			reset();
			return;
		}
						
		int position = mClient.getSelectedItemPosition();
		if (position < 0 || position >= adapter.getCount()) {
			reset();
			return;
		}
		
		WidgetSelectorAdapter wsAdapter = (WidgetSelectorAdapter)adapter;
		WidgetInfo winfo = wsAdapter.getItem(position);
		if(winfo == null) {
			reset();
			return;
		}
		
		MainActivity mainActivity = (MainActivity)ActivityManager.getActivity(MainActivity.class);
		if(mainActivity == null) {
			// Without the main activity the current state is kept.
			return;
		}
		
		boolean hasAvailableGrids = mainActivity.hasSlotInDBOnCurrentPage(winfo);
		// The inverse of WidgetSelectorButton: the message is hidden whenever the widget fits on
		// the current page.
		if(hasAvailableGrids) {
			reset();
			return;
		}
		
		// no room for the widget: show the error
		setVisibility(VISIBLE);
	}
	
	/**
	 * Reset UI state: hide the error
	 */
	private void reset() {
		// Hides the message in every orientation.
		setVisibility(INVISIBLE);
	}	
	
	/**
	 * Bind client to host, observe its adapter and sync the UI with it.
	 * 
	 * @param client
	 * @param addViewToHost
	 * @param bindParams
	 */
	@Override
	public void bindClient(FlipClient client, boolean addViewToHost, Object bindParams) {
		if (client == null) {
			return;		
		}
		
		mClient = client;
		
		Adapter adapter = mClient.getAdapter();
		if (adapter != null) {
			// Only the adapter the client has at bind time is observed.
			adapter.registerDataSetObserver(mObserver);
		}
		
		// sync ui
		requestSyncClient();	
		
		mClient.onBindWithHost(this);
	}
	
	@Override
	public void requestSyncClient() {
		refreshUI();
	}	
	
	@Override
	public void unbindClient(FlipClient client) {
		if(client != mClient) {
			return;
		}
		
		Adapter adapter = mClient.getAdapter();
		if (adapter != null) {
			// Unregistering an observer that is not registered throws, and that is tolerated here.
			try {
				adapter.unregisterDataSetObserver(mObserver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		mClient.onUnbindWithHost(this);
	}
}
