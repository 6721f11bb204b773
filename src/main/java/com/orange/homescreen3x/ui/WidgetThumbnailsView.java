/*
 * Shows widget thumbnails in a carousel and adds the chosen widget to the home screen; it also
 * acts as a flip client, so bound flip hosts can page through it. Key presses, item clicks and
 * flip requests end in either carousel scrolling or selectItem. selectItem looks up the
 * WidgetInfo, builds construct params and asks MainActivity to add the widget when the current
 * page has room. setAdapter, scrollToItem, setSelection and the item-changed callback each finish
 * with requestHostSync, which tells every host in mFlipHosts to resync.
 */
package com.orange.homescreen3x.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;

import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.orange.ui.FlipClient;
import com.orange.homescreen.widget.orange.ui.FlipHost;
import com.orange.homescreen3x.MainActivity;
import com.orange.homescreen3x.manager.ActivityManager;
import com.orange.homescreen3x.manager.UIComponentManager;
import com.orange.ohslib.development.Logger;

import java.util.ArrayList;

public class WidgetThumbnailsView extends Carousel implements
		FlipClient, Carousel.OnItemChangedListener, Carousel.OnItemClickListener {

	protected Context mContext;
	/**
	 * Hosts registered through onBindWithHost; add does not check for duplicates, and remove drops
	 * only the first matching entry.
	 */
	private ArrayList<FlipHost> mFlipHosts = new ArrayList<FlipHost>();

	public WidgetThumbnailsView(Context context) {
		this(context, null);
	}

	public WidgetThumbnailsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WidgetThumbnailsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initMembers();
	}

	private void initMembers() {
		// Registers this view for item changes, so each change of the current item reaches
		// onItemChanged and resyncs the hosts.
		setOnItemChangedListener(this);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent evt) {
		Logger.debug("event(%s)", evt);
		// Left and right map to the carousel's scrollLeft and scrollRight; centre falls through to
		// enter, so both select the current item.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			scrollLeft();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			scrollRight();
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// no break.
		case KeyEvent.KEYCODE_ENTER:
			selectItem(getCurrentItemPosition());
			break;
		}

		return super.onKeyDown(keyCode, evt);
	}

	// /////////////////////////////////////////////
	// SECTION: FlipClient
	// /////////////////////////////////////////////
	@Override
	public void flipToNext() {
		scrollRight();
	}

	@Override
	public void flipToPrev() {
		scrollLeft();
	}

	@Override
	public boolean isFlipToTop() {
		return false;
	}

	@Override
	public boolean isFlipToBottom() {
		return false;
	}

	@Override
	public int getFirstDisplayedPosition() {
		return getSelectedItemPosition();
	}

	@Override
	public int getLastDisplayedPosition() {
		return getSelectedItemPosition();
	}

	@Override
	public void onBindWithHost(FlipHost host) {
		if (mFlipHosts != null) {
			mFlipHosts.add(host);
		}
	}

	@Override
	public void onUnbindWithHost(FlipHost host) {
		if (mFlipHosts != null) {
			mFlipHosts.remove(host);
		}
	}

	/**
	 * Calls requestSyncClient on each bound host and skips null entries; the size is read once
	 * before the loop.
	 */
	private void requestHostSync() {
		if (mFlipHosts != null) {
			int count = mFlipHosts.size();
			for (int i=0; i<count; i++) {
				FlipHost host = mFlipHosts.get(i);
				if (host != null) {
					host.requestSyncClient();
				}
			}
		}
	}

	// /////////////////////////////////////////////
	// SECTION: Adapter
	// /////////////////////////////////////////////
	@Override
	public void setAdapter(Adapter adapter) {
		Log.d(this.getClass().getSimpleName(),String.format("setAdapter(): adapter(%s)", adapter));
		super.setAdapter(adapter);
		// Hosts are synced after the superclass has taken the new adapter, so they read the new
		// item set.
		requestHostSync();
	}

	@Override
	public void setEmptyView(View emptyView) {
	}

	@Override
	public View getEmptyView() {
		return null;
	}

	// /////////////////////////////////////////////
	// SECTION: Methods
	// /////////////////////////////////////////////
	@Override
	public int getSelectedItemPosition() {
		// Selection follows the carousel's current item, so the flip position queries follow it as
		// well.
		return getCurrentItemPosition();
	}

	/**
	 * Uses snapToScreen, whereas setSelection uses setCurrentScreen; both then resync the hosts.
	 */
	public void scrollToItem(int position) {
		snapToScreen(position);
		requestHostSync();
	}

	public void setSelection(int position) {
		setCurrentScreen(position);
		requestHostSync();
	}

	// /////////////////////////////////////////////
	// SECTION: OnItemChangedListener
	// /////////////////////////////////////////////
	@Override
	public void onItemChanged(Carousel parent, View view, int position, long id) {
		requestHostSync();
	}

	// /////////////////////////////////////////////
	// SECTION: OnItemClickListener
	// /////////////////////////////////////////////
	@Override
	public void onItemClick(Carousel parent, View view, int position, long id) {
		selectItem(position);
	}

	/**
	 * Does nothing for a missing adapter, an out-of-range position (with 5 items, position 5 is
	 * rejected), a non-WidgetInfo item, null params, no MainActivity, or no free slot on the
	 * current page.
	 */
	private void selectItem(int position) {
		Adapter adapter = getAdapter();
		if (adapter != null && position >= 0 && position < adapter.getCount()) {
			Object object = adapter.getItem(position);
			if (object instanceof WidgetInfo) {
				WidgetInfo wInfo = (WidgetInfo)object;
				Log.d(this.getClass().getSimpleName(),String.format("onClick(): wInfo(%s)", wInfo));

				/* generate a construct param */
				final WidgetConstructParams params = wInfo.generateConstructParams(null);
				if (null != params) {
					// The activity comes from ActivityManager's lookup and can be null, which ends
					// the selection without adding anything.
					MainActivity main = (MainActivity) ActivityManager.getActivity(MainActivity.class);
					if (null != main) {
						boolean hasAvailableGrids = main.hasSlotInDBOnCurrentPage(wInfo);
						if (hasAvailableGrids) {
							/* add the selected widget in workspace */
							main.addWidgetInWorkspace(params);
							// The floating components are hidden only after an add has been
							// requested.
							UIComponentManager.hideAllComponentsInGroup("main_floats");
						}
					}
				}
				
			}
		}
	}

	
	public void clearThumbnails() {
		// Clears the drawable of each direct ImageView child before removing all children, so
		// removed views no longer hold their images.
		int count = getChildCount();
		for (int i=0; i<count; i++) {
			View child = getChildAt(i);
			if (child instanceof ImageView) {
				ImageView img = (ImageView)child;
				img.setImageDrawable(null);
			}
		}
		this.removeAllViews();
	}
}
