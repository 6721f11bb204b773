/*
 * Shows the selected carousel widget's label with its icon on the left and is bound as a FlipHost
 * to a FlipClient. bindClient observes the client's adapter and refreshes immediately. Adapter
 * changes and requestSyncClient rerun refreshUI, which either fills in the label and icon and
 * fades the title in, or calls reset to fade it out and clear it. setVisibility keeps the target
 * in mPendingVisibility and defers the real change to a posted fade runnable, which applies
 * whatever target is pending when it runs.
 */
package com.orange.homescreen3x.ui;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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

public class WidgetSelectorTitle extends TFTextView
			implements FlipHost {
	private FlipClient mClient = null;
	private Animation mFadeOutAnim = null;
	private Animation mFadeInAnim = null;
	/**
	 * Last requested visibility; it can lead getVisibility() until the posted fade runnable runs.
	 */
	private int mPendingVisibility = View.INVISIBLE;
	
	/**
	 * The view is made visible first so the fade-in plays on a shown view.
	 */
	private Runnable mFadeInAnimRunnable = new Runnable() {
		@Override
		public void run() {
			if (mFadeInAnim == null) {
				return;
			}
			WidgetSelectorTitle.super.setVisibility(mPendingVisibility);
			startAnimation(mFadeInAnim);
		}
	};
	/**
	 * Starts fading before applying the pending value, the reverse of the fade-in order.
	 */
	private Runnable mFadeOutAnimRunnable = new Runnable() {
		@Override
		public void run() {
			if (mFadeOutAnim == null) {
				return;
			}
			startAnimation(mFadeOutAnim);
			WidgetSelectorTitle.super.setVisibility(mPendingVisibility);
		}
	};
	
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

	public WidgetSelectorTitle(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		initMembers();
	}

	public WidgetSelectorTitle(Context context) {
		this(context, null);
	}

	public WidgetSelectorTitle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	private void initMembers() {
		mFadeInAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
		mFadeOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
		mPendingVisibility = getVisibility();
	}
	
	/**
	 * Duplicate requests return early, and queued fades are removed. If a queued fade was
	 * cancelled before it ran, the pending value is just resynced to the real visibility. Example:
	 * the title is visible and a scroll start posts the fade-out; a refresh calling
	 * setVisibility(VISIBLE) before it runs cancels it, and the title stays visible with no
	 * animation.
	 */
	@Override
	public void setVisibility(int visibility) {
		int pendingVisiblity = mPendingVisibility;
		if (pendingVisiblity == visibility) {
			return;
		}
		
		removeCallbacks(mFadeInAnimRunnable);
		removeCallbacks(mFadeOutAnimRunnable);

		if (getVisibility() != pendingVisiblity) {
			//pending change was cancelled, resync with the actual visibility
			mPendingVisibility = getVisibility();
			return;
		}
		//fade in or out
		Runnable runnbale = visibility == View.VISIBLE? mFadeInAnimRunnable : mFadeOutAnimRunnable;
		// During the 100 ms before a fade-in runs, a reverse request can still cancel it; fade-out
		// is queued with 0 ms.
		long delayMillis = visibility == View.VISIBLE? 100 : 0;
		postDelayed(runnbale, delayMillis);
		mPendingVisibility = visibility;
	}
	
	/**
	 * Resets when there is no client or adapter, when the selected position is outside 0..count-1,
	 * or when the item is not a WidgetInfo with a non-null label and icon. While scrolling it
	 * returns untouched, so a title hidden at scroll start stays hidden until a later refresh.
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
			return;
		}
		int position = mClient.getSelectedItemPosition();
		if (position < 0 || position >= adapter.getCount()) {
			reset();
			return;
		}
		Object object = adapter.getItem(position);
		// instanceof is false for a null item as well, so null items also reset.
		if (!(object instanceof WidgetInfo)) {
			reset();
			return;
		}
		
		WidgetInfo wInfo = (WidgetInfo) object;
		if (wInfo.mLabel == null || wInfo.mIcon == null) {
			reset();
			return;
		}

		setText(wInfo.mLabel);
		
		Drawable drawable = wInfo.mIcon;
		// Without resources the icon gets 0x0 bounds and zero padding.
		int dSize = 0;
		int dPadding = 0;
		Resources res = mContext.getResources();
		if (res != null) {
			dSize = res.getDimensionPixelSize(R.dimen.widget_selector_title_icon_size);
			dPadding = res.getDimensionPixelSize(R.dimen.widget_selector_title_icon_pading);
		}
		// setCompoundDrawables uses the drawable's existing bounds, so they must be set first.
		// They are set on the WidgetInfo's own drawable object, so the size applies wherever that
		// object is drawn.
		drawable.setBounds(new Rect(0, 0, dSize, dSize));
		setCompoundDrawables(drawable, null, null, null);
		setCompoundDrawablePadding(dPadding);
		
		setVisibility(View.VISIBLE);
	}
	
	/**
	 * Text and icon are cleared immediately while the hide is only queued as a fade-out, so the
	 * fading view is already empty.
	 */
	private void reset() {
		setVisibility(View.INVISIBLE);
		setText("");
		setCompoundDrawables(null, null, null, null);
	}

	/**
	 * A null client is ignored. The observer is registered only on the adapter present now, and
	 * the refresh runs before the client learns of the host.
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
	 * Only the bound client is unbound. The exception a BaseAdapter throws for an unknown observer
	 * (IllegalStateException) is printed and swallowed.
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
