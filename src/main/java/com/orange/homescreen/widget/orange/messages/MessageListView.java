/*
 * A paged list of message items that acts as a FlipClient for bound FlipHosts. A tap opens the
 * item's thread through MessagesInterface. Selection, page-scrolling events, scroll-state changes
 * and adapter changes all call requestHostSync, which asks each bound host to resync.
 * mSelectedPosition holds the last selection and is reset on every host bind, and
 * getCurrentSelectedItem falls back to the top child position. Flips map directly to page scrolls,
 * and the flip ends come from page alignment.
 */
package com.orange.homescreen.widget.orange.messages;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.orange.common.views.PagedListView;
import com.orange.homescreen.R;
import com.orange.homescreen.pil.MessagesInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.pil.defaultimpl.messages.MessageInfo;
import com.orange.homescreen.widget.orange.ui.FlipClient;
import com.orange.homescreen.widget.orange.ui.FlipHost;
import com.orange.homescreen3x.ui.CellLayout;

import java.util.ArrayList;

/**
 * This widget is a simple list to show sms thread
 * user interactions.
 */
public class MessageListView extends PagedListView implements FlipClient {
	/**
	 * Hosts to notify in requestHostSync; duplicates are kept if the same host binds twice.
	 */
	private ArrayList<FlipHost> mFlipHosts;
	/**
	 * -1 means no selection has been recorded since the last host bind, and getCurrentSelectedItem
	 * then uses the top child position.
	 */
	private int mSelectedPosition = -1;

	public MessageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set here because the click handler passes mContext to launchMessageThreadView.
		mContext = context;

		initMembers();
	}

	public MessageListView(Context context) {
		this(context, null);
	}

	private void initMembers() {
        mFlipHosts = new ArrayList<FlipHost>();

		// Acts only for a MessagesAdapter, and does nothing when the item or MessagesInterface is
		// null.
		this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Adapter adapter = MessageListView.this.getAdapter();
					if (!(adapter instanceof MessagesAdapter)) {
						return;
					}
					MessagesAdapter msgAdapter = (MessagesAdapter)adapter;
					MessageInfo info = msgAdapter.getItem(position);
					if (info == null) {
						return;
					}
					long threadId = info.getThreadId();
		
					//Launch Message Thread View
					MessagesInterface messagesInterface = (MessagesInterface) PILInterfaceManager.getInterface(MessagesInterface.class);
					Log.d(getClass().getSimpleName(), String.format("onItemClick(): info(%s), threadId(%d)", info, threadId));
					if (messagesInterface != null) {
						messagesInterface.launchMessageThreadView(mContext, threadId);
					}
				}
			});

		this.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Records the list's own selected position rather than the callback's position
					// argument.
					MessageListView.this.mSelectedPosition = MessageListView.this.getSelectedItemPosition();
					Log.d(getClass().getSimpleName(), String.format("onItemSelected(): mSelectedPosition(%d)", mSelectedPosition));

					requestHostSync();
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					// A cleared selection leaves mSelectedPosition unchanged and still notifies
					// the hosts.
					requestHostSync();
				}
			});

		// Every page-scroll outcome, including cancelled and aborted scrolls, notifies the hosts,
		// so none of these paths skips a resync.
		this.setOnPageScrollingListener(new OnPageScrollingListener() {
				@Override
				public void onScrollingStarted(PagedListView pagedListView, int startPosZoomedOut, int endPosZoomedOut) {
					requestHostSync();
				}
				@Override
				public void onScrollingFinished(PagedListView pagedListView, int endPosZoomedOut) {
					requestHostSync();
				}
				@Override
				public void onScrollingCancelled(PagedListView pagedListView, int endPosZoomedOut) {
					requestHostSync();
				}
				@Override
				public void onScrollingAborted(PagedListView pagedListView,
					int currPosZoomedOut, int newDestPosZoomedOut,
					int endPosZoomedOut) {
					requestHostSync();
				}
			});

		this.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Only scroll-state changes notify the hosts, and onScroll is left empty, so
					// continuous position updates trigger no syncs.
					requestHostSync();
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				}
			});

		this.setOnCancelLongPressListener(new PagedListView.OnCancelLongPressListener() {

				// Climbs the parent chain recursively to the first CellLayout, returning null at
				// the root or at a parent that is not a View.
				private CellLayout findCellLayoutInParents(View parent) {
					if (parent == null) {
						return null;
					}
					ViewParent target = parent.getParent();
					if (target == null) {
						return null;
					} else if (target instanceof CellLayout) {
						return (CellLayout)target;
					} else if (target instanceof View) {
						return findCellLayoutInParents((View)target);
					} else {
						return null;
					}
				}

				@Override
				public void onCancelLongPress(PagedListView spinner) {
					CellLayout parent = findCellLayoutInParents(MessageListView.this);
					if (parent != null) {
						parent.cancelLongPress();
					}
				}
			});

		// Transparent cache hint and a custom selector drawable for the list rows.
		this.setCacheColorHint(Color.TRANSPARENT);
		this.setSelector(R.drawable.asset_add_to_home_list_selector);
	}

	private void requestHostSync() {
		if (mFlipHosts != null) {
			final int NUM_HOSTS = mFlipHosts.size();
			for (int cnt = 0; cnt < NUM_HOSTS; cnt++) {
				FlipHost host = mFlipHosts.get(cnt);
				if (host != null) {
					host.requestSyncClient();
				}
			}
		}
	}

	/*
	 * FlipClient methods
	 * 
	 */

	@Override
	public void flipToNext() {
		// Unlike MessageDetailSpinner, next maps to the next page here.
		this.scrollToNextPage();
	}

	@Override
	public void flipToPrev() {
		this.scrollToPrevPage();
	}

	@Override
	public void onBindWithHost(FlipHost flipHost) {
		if (mFlipHosts != null) {
			mFlipHosts.add(flipHost);
		}
		// Clears the stored selection, so a newly bound host sees the top child position until the
		// user selects again.
		mSelectedPosition = -1;
	}

	@Override
	public void onUnbindWithHost(FlipHost flipHost) {
		if (mFlipHosts != null) {
			mFlipHosts.remove(flipHost);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		Log.d(getClass().getSimpleName(), String.format("setAdapter(): adapter(%s)", adapter));
		requestHostSync();
	}

	@Override
	public boolean isFlipToBottom() {
		// The list is at the bottom when it is aligned to its last page.
		return this.isAlignedToLastPage();
	}

	@Override
	public boolean isFlipToTop() {
		return this.isAlignedToFirstPage();
	}

	/*
	 * Proxy methods
	 * 
	 */

	@Override
	public int getFirstDisplayedPosition() {
		// Turns the first visible child index into an adapter position.
		int index = this.getFirstVisibleChildFixed(0);
		return this.getPositionOfChildFixed(index);
	}

	@Override
	public int getLastDisplayedPosition() {
		int index = this.getLastVisibleChildFixed(0);
		return this.getPositionOfChildFixed(index);
	}

	@Override
	public void setEmptyView(View empty) {
		super.setEmptyView(empty);
	}

	@Override
	public View getEmptyView() {
		return super.getEmptyView();
	}

	public int getCurrentSelectedItem() {
		// For example, -1 gives the top child's position, while a stored 4 is returned as 4.
		int selected = mSelectedPosition;
		if (selected < 0) {
			selected = this.getTopChildPosition();
		}
		return selected;
	}

    @Override
    public boolean isScrolling() {
        // Always reports not scrolling, even while a page scroll is running.
        return false;
    }
}
