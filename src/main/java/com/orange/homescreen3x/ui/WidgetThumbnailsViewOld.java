/*
 * Wraps a GalleryView in a FrameLayout to let the user pick a widget for the home screen, and acts
 * as a flip client for bound hosts. The caller's adapter of WidgetInfo items is kept in mAdapter.
 * The gallery is fed an inner ImageAdapter whose count is scaled by MAXVALUE, and gallery
 * positions are reduced modulo mAdapter's count to get real indexes. Selection goes through
 * scrollToItem, which bounds-checks the position, selects it in the gallery, records
 * mCurrentPosition and syncs the hosts. Clicks build WidgetConstructParams and ask MainActivity to
 * add the widget. The gallery callbacks read mAdapter, which setAdapter sets.
 */
package com.orange.homescreen3x.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.orange.homescreen.R;
import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.orange.ui.FlipClient;
import com.orange.homescreen.widget.orange.ui.FlipHost;
import com.orange.homescreen3x.MainActivity;
import com.orange.homescreen3x.manager.ActivityManager;
import com.orange.homescreen3x.manager.UIComponentManager;

import java.util.ArrayList;
import java.util.List;

public class WidgetThumbnailsViewOld extends FrameLayout implements
		FlipClient {

	/**
	 * Multiplier for the gallery's count, so gallery positions repeat over the thumbnails; with 3
	 * thumbnails the gallery reports 30,000,000 positions.
	 */
	private static final int MAXVALUE = 10000000;
	protected Context mContext;
	private GalleryView mGalleryView;
	private ImageAdapter mImageAdpater;
	/**
	 * Stays -1 until the first scrollToItem that is accepted; the flip position queries and
	 * getSelectedItemPosition return it.
	 */
	private int mCurrentPosition = -1;
	private Adapter mAdapter;
	private ArrayList<FlipHost> mFlipHosts = new ArrayList<FlipHost>();

	public WidgetThumbnailsViewOld(Context context) {
		this(context, null);
	}

	public WidgetThumbnailsViewOld(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WidgetThumbnailsViewOld(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initMembers();
	}

	private void initMembers() {
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mGalleryView = new GalleryView(mContext);
		// Item spacing comes from a dimension resource, and fading edges are turned off.
		mGalleryView.setSpacing(getResources().getDimensionPixelSize(R.dimen.widget_selector_widget_image_spacing));
		mGalleryView.setFadingEdgeLength(0);
		addView(mGalleryView, lp);
		mGalleryView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view,
					int position, long id) {
				// Maps a gallery position to an adapter index; with 3 items, gallery position
				// 10,000,004 gives index 2.
				int realPosition = position % mAdapter.getCount();
				scrollToItem(realPosition);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		mGalleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				int realPosition = position % mAdapter.getCount();
				// The range check runs on the reduced index before the item is fetched from
				// mAdapter.
				if (realPosition >= 0 && realPosition < mAdapter.getCount()) {
					Object object = mAdapter.getItem(realPosition);
					if (object instanceof WidgetInfo) {
						WidgetInfo wInfo = (WidgetInfo)object;
						Log.d(this.getClass().getSimpleName(),String.format("onClick(): wInfo(%s)", wInfo));
						
						/* generate a construct param */
						final WidgetConstructParams params = wInfo.generateConstructParams(null);
						if (null != params) {
							MainActivity main = (MainActivity) ActivityManager.getActivity(MainActivity.class);
							if (null != main) {
								boolean hasAvailableGrids = main.hasSlotInDBOnCurrentPage(wInfo);
								if (hasAvailableGrids) {
									/* add the widget in workspace */
									main.addWidgetInWorkspace(params);
									UIComponentManager.hideAllComponentsInGroup("main_floats");
								}
							}
						}
						
					}
				}
			}
		});
	}

	private void loadData() {
		mImageAdpater = new ImageAdapter();
	}

	private void refreshUI() {
		if (mGalleryView != null) {
			mGalleryView.setAdapter(mImageAdpater);
		}
	}

	// /////////////////////////////////////////////
	// SECTION: FlipClient
	// /////////////////////////////////////////////
	@Override
	public void flipToNext() {
		if (mAdapter != null) {
			int count = mAdapter.getCount();
			if (count > 0) {
				// Wraps forward, so with 4 items position 3 goes to 0, and the initial -1 also
				// goes to 0; the gallery is set directly here, and mCurrentPosition is written
				// only in scrollToItem.
				int destPos = (mCurrentPosition + 1) % count;
				mGalleryView.setSelection(destPos);
			}
		}
	}

	@Override
	public void flipToPrev() {
		if (mAdapter != null) {
			int count = mAdapter.getCount();
			if (count > 0) {
				// Wraps backward, so 0 goes to count - 1 and 2 goes to 1.
				int destPos = mCurrentPosition == 0 ? count - 1 : mCurrentPosition - 1;
				mGalleryView.setSelection(destPos);
			}
		}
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
	public boolean isScrolling() {
		// Always reports that no scroll is in progress.
		return false;
	}

	@Override
	public int getFirstDisplayedPosition() {
		return mCurrentPosition;
	}

	@Override
	public int getLastDisplayedPosition() {
		return mCurrentPosition;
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
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		// A null adapter only resyncs the hosts and leaves mCurrentPosition unchanged. Otherwise
		// position 0 is selected before the new ImageAdapter is built and handed to the gallery;
		// an empty adapter makes scrollToItem do nothing.
		if (mAdapter == null) {
			requestHostSync();
		} else {
			scrollToItem(0);
			requestHostSync();
			loadData();
			refreshUI();
		}
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}
	
	@Override
	public void setEmptyView(View emptyView) {
	}

	@Override
	public View getEmptyView() {
		return null;
	}

	// /////////////////////////////////////////////
	// SECTION: METHODS
	// /////////////////////////////////////////////
	@Override
	public int getSelectedItemPosition() {
		return mCurrentPosition;
	}

	public void scrollToItem(int position) {
		Log.d(this.getClass().getSimpleName(),String.format("scrollToItem(): position(%d)", position));
		// Ignores negative positions, a missing adapter, an empty adapter, or a position at or
		// past the count (with 4 items, 4 is rejected); in those cases neither mCurrentPosition
		// nor the hosts change.
		if (position >= 0 && mAdapter != null) {
			int count = mAdapter.getCount();
			if (count > 0 && position < count) {
				mGalleryView.setSelection(position);
				mCurrentPosition = position;
				requestHostSync();
			}
		}
	}

	public void setSelection(int position) {
		// Same path as scrollToItem, including its bounds check and host sync.
		scrollToItem(position);
	}

	// /////////////////////////////////////////////
	// SECTION: ADAPTER
	// /////////////////////////////////////////////
	public class ImageAdapter extends BaseAdapter {

		/**
		 * Drawables shown by the gallery; getCount and getView both work from its size.
		 */
		private List<Drawable> mThumbnails = new ArrayList<Drawable>();

		public ImageAdapter() {
			// Reads each item of the outer adapter as a WidgetInfo.
			for (int i = 0; i < mAdapter.getCount(); i++) {
				WidgetInfo winfo = (WidgetInfo) mAdapter.getItem(i);
			}
		}

		@Override
		public int getCount() {
			// Scaled count, so the gallery can run far past the real number of thumbnails.
			return mThumbnails.size() * MAXVALUE;
		}

		@Override
		public Object getItem(int position) {
			// Items are null; clicks are resolved through mAdapter using the reduced position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = null;
			// Reuses the recycled view only when it is an ImageView; otherwise a new one is
			// created.
			if (convertView instanceof ImageView) {
				iv = (ImageView) convertView;
			} else {
				iv = new ImageView(mContext);
			}
			// Picks the thumbnail by position modulo the list size, so every scaled position maps
			// back to a real drawable.
			iv.setImageDrawable(mThumbnails.get(position % mThumbnails.size()));
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			return iv;
		}
	}
}
