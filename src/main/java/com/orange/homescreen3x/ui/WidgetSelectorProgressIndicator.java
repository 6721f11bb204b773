/*
 * Shows a prompt label for the widget carousel and is bound as a FlipHost to a FlipClient.
 * bindClient stores the client, observes its adapter and refreshes at once; adapter changes,
 * invalidation and requestSyncClient all rerun refreshUI. refreshUI shows the label only when the
 * selected widget has a free slot on the current page, and otherwise falls back to reset.
 * Visibility changes go through setVisibility, which records the target in mPendingVisibility and
 * posts a fade runnable that reads that field when it runs.
 */
package com.orange.homescreen3x.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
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

public class WidgetSelectorProgressIndicator extends TFTextView
			implements FlipHost {
	private static final String INDICATOR_TEMP_RANGE = "%s (%d-%d of %d)";
	private static final String INDICATOR_TEMP_SINGLE = "%s (%d of %d)";
	private FlipClient mClient = null;
	private Animation mFadeOutAnim = null;
	private Animation mFadeInAnim = null;
	/**
	 * Target of the latest visibility request; normally equal to getVisibility() except while a
	 * posted fade runnable has not yet run.
	 */
	private int mPendingVisibility = View.INVISIBLE;
	
	/**
	 * Applies the pending visibility before starting the fade-in so the view is shown while it
	 * animates; the value is read at run time, not at post time.
	 */
	private Runnable mFadeInAnimRunnable = new Runnable() {
		@Override
		public void run() {
			if (mFadeInAnim == null) {
				return;
			}
			WidgetSelectorProgressIndicator.super.setVisibility(mPendingVisibility);
			startAnimation(mFadeInAnim);
		}
	};
	/**
	 * Reverse order from the fade-in: the fade-out starts while the view is still shown, then the
	 * pending value is applied.
	 */
	private Runnable mFadeOutAnimRunnable = new Runnable() {
		@Override
		public void run() {
			if (mFadeOutAnim == null) {
				return;
			}
			startAnimation(mFadeOutAnim);
			WidgetSelectorProgressIndicator.super.setVisibility(mPendingVisibility);
		}
	};
	
	/**
	 * Both callbacks recompute the label from the client's current selection.
	 */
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

	public WidgetSelectorProgressIndicator(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		initMembers();
	}

	public WidgetSelectorProgressIndicator(Context context) {
		this(context, null);
	}

	public WidgetSelectorProgressIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Pending visibility starts from the inflated visibility, so the first setVisibility call
	 * compares against the real state.
	 */
	private void initMembers() {
		mFadeInAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
		mFadeOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
		mPendingVisibility = getVisibility();
	}
	
	/**
	 * Sets visibility at once with no animation and resyncs mPendingVisibility. A fade runnable
	 * that is still posted is not removed, but it reads the updated pending value and so applies
	 * this same visibility.
	 */
	public void forceVisiblity(int visibilty) {
		super.setVisibility(visibilty);
		mPendingVisibility = getVisibility();
	}
	
	/**
	 * Requests equal to the pending target are dropped, so repeated refreshes do not restart
	 * fades. Example: the view is shown and pending is VISIBLE; setVisibility(INVISIBLE) posts the
	 * fade-out and sets pending to INVISIBLE. If setVisibility(VISIBLE) comes before that runs, it
	 * removes the fade-out, sees actual VISIBLE differ from pending INVISIBLE, resyncs pending to
	 * VISIBLE and returns.
	 */
	@Override
	public void setVisibility(int visibility) {
		int pendingVisiblity = mPendingVisibility;
		if (pendingVisiblity == visibility) {
			return;
		}
		
		// Any queued fade is removed before deciding, so at most one fade runnable is pending at a
		// time.
		removeCallbacks(mFadeInAnimRunnable);
		removeCallbacks(mFadeOutAnimRunnable);

		if (getVisibility() != pendingVisiblity) {
			//pending change was cancelled, resync with the actual visibility
			mPendingVisibility = getVisibility();
			return;
		}
		//fade in or out
		Runnable runnbale = visibility == View.VISIBLE? mFadeInAnimRunnable : mFadeOutAnimRunnable;
		// Fade-in waits 100 ms and fade-out is queued with 0 ms; either way the real change
		// happens on a later message-loop pass, not inside this call.
		long delayMillis = visibility == View.VISIBLE? 100 : 0;
		postDelayed(runnbale, delayMillis);
		mPendingVisibility = visibility;
	}
	
	/**
	 * Calls reset on the first failed check: client, adapter, selected position in 0..count-1, a
	 * non-null WidgetInfo, a live MainActivity, a free slot for that widget on the current page, a
	 * positive count, and non-negative first and last displayed positions. While the client is
	 * scrolling it returns and leaves the view as it is.
	 */
	private void refreshUI() {
		if (mClient == null) {
			reset();
			return;
		}
		if (mClient.isScrolling()) {
			return;
		}
		Adapter adapter = mClient.getAdapter();
		if (adapter == null) {
			reset();
		} else {
			int position = mClient.getSelectedItemPosition();
			if (position < 0 || position >= adapter.getCount()) {
				reset();
			} else {
				// The cast requires the client's adapter to be a WidgetSelectorAdapter; any other
				// Adapter type throws ClassCastException here.
				WidgetInfo winfo = ((WidgetSelectorAdapter) adapter).getItem(position);
				if (winfo == null) {
					reset();
				} else {
					MainActivity mainActivity = (MainActivity) ActivityManager.getActivity(MainActivity.class);
					
					if (mainActivity == null) {
						reset();
					} else {
						boolean hasAvailableGrids = mainActivity.hasSlotInDBOnCurrentPage(winfo);
						if (!hasAvailableGrids) {
							reset();
						} else {
							String label = mContext.getString(R.string.widget_selector_progress_text);
							if (label == null) {
								label = "Select a widget design";
							}
							int count = adapter.getCount();
							if (count <= 0) {
								reset();
							} else {
								int fdp = mClient.getFirstDisplayedPosition();
								int ldp = mClient.getLastDisplayedPosition();
								
								if (fdp < 0 || ldp < 0) {
									reset();
								} else {
									setText(label);
									setVisibility(View.VISIBLE);
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * In portrait this only restores the label and leaves visibility unchanged; only in landscape
	 * does it fade the indicator out.
	 */
	private void reset() {
		String label = mContext.getString(R.string.widget_selector_progress_text);
		if (label == null) {
			label = "Select a widget design";
		}
		Configuration configuration = mContext.getResources().getConfiguration();
		int orientation = configuration.orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setVisibility(View.INVISIBLE);
		} else {
			setText(label);
		}
	}

	/**
	 * A null client is ignored and keeps any earlier binding. Only the adapter the client holds
	 * right now gets the observer, and the immediate refresh runs before the client is told of the
	 * bind.
	 */
	@Override
	public void bindClient(FlipClient client, boolean addViewToHost,
			Object bindParams) {
		if (client == null) {
			return;
		}
		mClient = client;

		Adapter adapter = mClient.getAdapter();
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		
		requestSyncClient();

		mClient.onBindWithHost(this);
	}

	@Override
	public void requestSyncClient() {
		refreshUI();
	}

	/**
	 * Clients other than the bound one are ignored. A BaseAdapter throws IllegalStateException
	 * when asked to unregister an unknown observer, so the exception is caught and printed.
	 * mClient keeps its reference after unbinding.
	 */
	@Override
	public void unbindClient(FlipClient client) {
		if (client != mClient) {
			return;
		}

		Adapter adapter = mClient.getAdapter();
		if (adapter != null) {
			try {
				adapter.unregisterDataSetObserver(mObserver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		mClient.onUnbindWithHost(this);
	}

}
