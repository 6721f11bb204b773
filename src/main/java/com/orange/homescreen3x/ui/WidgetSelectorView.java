/*
 * Hosts the widget-design selector. It inflates its layout, wires the select, previous and next
 * buttons, and binds the dots, progress indicator, title, error states and select button to the
 * thumbnails carousel as its hosts. refreshUI rebuilds the carousel adapter from the widgets of
 * the attached group. Changes from attachToGroup, detachFromGroup and WidgetInfoManager updates
 * set mDirty, which onBringToFront turns into a refresh; an update arriving in the foreground
 * refreshes at once instead. A button or carousel pick goes to onItemSelected, which adds the
 * widget through MainActivity and hides the component group.
 */
package com.orange.homescreen3x.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.FrameLayout;

import com.orange.common.views.ImageDots;
import com.orange.core.manager.INameWatchable;
import com.orange.homescreen.R;
import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoManager;
import com.orange.homescreen.widget.group.GroupWidgetInfo;
import com.orange.homescreen3x.MainActivity;
import com.orange.homescreen3x.manager.ActivityManager;
import com.orange.homescreen3x.manager.UIComponentManager;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class WidgetSelectorView extends FrameLayout
		implements INameWatchable,
		UIComponentManager.IGroupDisplayComponent,
		Observer {
	public static final String UI_COMPONENT_NAME = "widgetSelector";
	
	private Context mContext = null;
	/**
	 * True between onBringToFront and onBringToBackground; decides whether update refreshes now or
	 * only marks the view dirty.
	 */
	private boolean mIsForeground = false;
	/**
	 * Set by attachToGroup, detachFromGroup and background updates; cleared once onBringToFront
	 * has run refreshUI.
	 */
	private boolean mDirty = false;
	private GroupWidgetInfo mGroupWidgetInfo = null;

	private ImageDots mDots = null;
	private WidgetSelectorButton mButtonSelect = null;
	private Button mButtonPrevious = null;
	private Button mButtonNext = null;
	private WidgetSelectorTitle mTitle = null;
	private WidgetSelectorProgressIndicator mProgress = null;
	private WidgetSelectorErrorStates mErrorStates = null;
	private WidgetThumbnailsView mThumbnails = null;

	public WidgetSelectorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mContext = context;

		initMembers();

		// Registration comes after initMembers, so the component manager gets a fully wired view.
		UIComponentManager.registerUIComponent(this);
	}

	public WidgetSelectorView(Context context) {
		this(context, null);
	}

	public WidgetSelectorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initMembers() {
		LayoutInflater.from(mContext).inflate(
				R.layout.layout_widget_selector_details, this);

		mDots = (ImageDots) findViewById(R.id.widget_selector_navigation_dots);
		// findViewById returns null for an absent id, and instanceof is false for null, so this
		// acts as a null check.
		if (mDots instanceof ImageDots) {
			mDots.setBitmapFromResource(
					R.drawable.widget_selector_navigation_dot_active, true);
			mDots.setBitmapFromResource(
					R.drawable.widget_selector_navigation_dot_inactive, false);
		}
		mButtonSelect = (WidgetSelectorButton) findViewById(R.id.widget_selector_btn_select);
		mButtonSelect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemSelected();
			}
		});
		
		Configuration configuration = mContext.getResources().getConfiguration();
		int orientation = configuration.orientation;
		// Only the portrait branch looks up and wires previous and next. In landscape both fields
		// stay null and the log line is the only action.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i(getClass().getName(), "##############is landscape");
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			mButtonPrevious = (Button) findViewById(R.id.widget_selector_btn_previous);
			mButtonPrevious
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mThumbnails != null) {
								mThumbnails.flipToPrev();
							}
						}
					});
			mButtonNext = (Button) findViewById(R.id.widget_selector_btn_next);
			mButtonNext.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mThumbnails != null) {
						mThumbnails.flipToNext();
					}
				}
			});
		}
		mTitle = (WidgetSelectorTitle) findViewById(R.id.widget_selector_title);
		mProgress = (WidgetSelectorProgressIndicator) findViewById(R.id.widget_selector_progress);
		mErrorStates = (WidgetSelectorErrorStates) findViewById(R.id.widget_selector_error_states);
		mThumbnails = (WidgetThumbnailsView) findViewById(R.id.widget_selector_thunbnails);
		if (mThumbnails != null) {
			mThumbnails
					.setOnItemClickListener(new Carousel.OnItemClickListener() {
						@Override
						public void onItemClick(Carousel parent, View view,
								int position, long id) {
							onItemSelected();
						}
					});
			mThumbnails
					.setOnScrollingChangedListener(new Carousel.OnScrollingChangedListener() {
						@Override
						public void onScrollingStop(Carousel parent, View view,
								int position, long id) {
						}

						// At scroll start the title and error states are hidden and select is
						// disabled in every orientation. In landscape the select button and the
						// progress indicator are hidden as well. The title and progress fade out
						// through their pending-visibility setVisibility.
						@Override
						public void onScrollingStart(Carousel parent, View view,
								int position, long id) {
							Log.d(getClass().getSimpleName(), String.format(
									"onScrollingStart(): parent(%s), position(%d)",
									parent, position));
							if (mTitle != null) {
								mTitle.setVisibility(View.INVISIBLE);
							}
							if (mErrorStates != null) {
								mErrorStates.setVisibility(View.INVISIBLE);
							}
							if (mButtonSelect != null) {
								Configuration configuration = mContext.getResources().getConfiguration();
								int orientation = configuration.orientation;
								if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
									mButtonSelect
											.setVisibility(View.INVISIBLE);
								}
								mButtonSelect.setEnabled(false);
							}
							if (mProgress != null) {
								Configuration configuration = mContext.getResources().getConfiguration();
								int orientation = configuration.orientation;
								if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
									mProgress.setVisibility(View.INVISIBLE);
								}
							}
						}
					});
			
			// Binding order is dots, progress, title, error states, select button. The title and
			// progress refresh from the carousel inside their own bindClient.
			if (mDots != null) {
				mDots.bindClient(mThumbnails, false, null);
			}
			if (mProgress != null) {
				mProgress.bindClient(mThumbnails, false, null);
			}
			if (mTitle != null) {
				mTitle.bindClient(mThumbnails, false, null);
			}
			if (mErrorStates != null) {
				mErrorStates.bindClient(mThumbnails, false, null);
			}
			if (mButtonSelect != null) {
				mButtonSelect.bindClient(mThumbnails, false, null);
			}
		}
		
	}
	
	/**
	 * On gaining focus, the carousel child at the current item position takes focus when that
	 * position is within the child count. The dots are set to that position in either case.
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (!gainFocus || mThumbnails == null) {
			return;
		}
		int currentItem = mThumbnails.getCurrentItemPosition();
		if (currentItem < 0 || currentItem >= mThumbnails.getChildCount()) {
			currentItem = mThumbnails.getCurrentItemPosition();
		}
		if (currentItem >= 0 && currentItem < mThumbnails.getChildCount()) {
			View child = mThumbnails.getChildAt(currentItem);
			child.requestFocus();
		}
		mDots.setActiveDot(currentItem);
	}
	
	/**
	 * Returns silently when there is no carousel or adapter, the selection is out of range, the
	 * item is not a WidgetInfo, there are no construct params, there is no live MainActivity, or
	 * there is no free slot on the current page. Only when all these pass is the widget added and
	 * the group hidden.
	 */
	private void onItemSelected() {
		if (mThumbnails == null) {
			return;
		}
		Adapter adapter = mThumbnails.getAdapter();
		if (adapter == null) {
			return;
		}
		int position = mThumbnails.getSelectedItemPosition();
		if (position < 0 || position >= adapter.getCount()) {
			return;
		}
		Object object = adapter.getItem(position);
		if (!(object instanceof WidgetInfo)) {
			return;
		}
		WidgetInfo wInfo = (WidgetInfo) object;

		Log.d(getClass().getSimpleName(), String.format(
				"onClick(): wInfo(%s)", wInfo));

		WidgetConstructParams params = wInfo.generateConstructParams(null);
		if (params == null) {
			return;
		}
		
		MainActivity main = (MainActivity) ActivityManager
				.getActivity(MainActivity.class);
		if (main == null) {
			return;
		}
		
		boolean hasAvailableGrids = main.hasSlotInDBOnCurrentPage(wInfo);
		if (!hasAvailableGrids) {
			return;
		}
		
		main.addWidgetInWorkspace(params);
		
		UIComponentManager.hideAllComponentsInGroup(getGroupId());
	}

	@Override
	public String getName() {
		return UI_COMPONENT_NAME;
	}
	
	/**
	 * Group id reported to the component manager; onItemSelected passes it to
	 * hideAllComponentsInGroup.
	 */
	@Override
	public String getGroupId() {
		return "main_floats";
	}

	/**
	 * Marks the view as background so later updates only set mDirty, clears the thumbnails and
	 * disables select. In landscape the select button and progress are hidden with forceVisiblity,
	 * which skips the fade.
	 */
	@Override
	public void onBringToBackground() {
		mIsForeground = false;

		if (null != mThumbnails) {
			mThumbnails.clearThumbnails();
		}
		if (mButtonSelect != null) {
			Configuration configuration = mContext.getResources().getConfiguration();
			int orientation = configuration.orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mButtonSelect.forceVisiblity(View.INVISIBLE);
			}
			mButtonSelect.setEnabled(false);
		}
		if (mProgress != null) {
			Configuration configuration = mContext.getResources().getConfiguration();
			int orientation = configuration.orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mProgress.forceVisiblity(View.INVISIBLE);
			}
			
		}
	}
	
	/**
	 * A deferred refresh runs before the carousel moves to position 0, so the selection lands on
	 * the rebuilt adapter.
	 */
	@Override
	public void onBringToFront() {
		mIsForeground = true;
		if (mDirty) {
			refreshUI();
			mDirty = false;
		}
		
		if (mThumbnails != null) {
			mThumbnails.setSelection(0);
		}
	}
	
	private void resetUI() {
		if (mThumbnails != null) {
			mThumbnails.setAdapter(null);
		}
	}

	/**
	 * With no group, the adapter is cleared and this component is hidden through
	 * hideViewInGroupAndRaise. With a group, a fresh WidgetSelectorAdapter is built from its
	 * widget list, and a null list clears the adapter. Dots get one per item and are hidden only
	 * for exactly one item: 3 items show 3 dots, 1 item hides them, and 0 items leaves the dots
	 * view visible.
	 */
	private void refreshUI() {
		if (mGroupWidgetInfo == null) {
			resetUI();
			UIComponentManager
					.hideViewInGroupAndRaise(WidgetSelectorView.UI_COMPONENT_NAME);
			return;
		}
		List<WidgetInfo> infos = WidgetInfoManager
				.getWidgetInfosForGroup(mGroupWidgetInfo.getGroupId());
		Log.d(getClass().getSimpleName(), String.format(
				"refreshUI(): infos(%s)", infos));
		if (infos == null) {
			if (mThumbnails != null) {
				mThumbnails.setAdapter(null);
			}
			resetUI();
			return;
		}
		
		WidgetSelectorAdapter adapter = new WidgetSelectorAdapter(mContext, infos);
		if (mThumbnails != null) {
			mThumbnails.setAdapter(adapter);
			mDots.setDotNumber(adapter.getCount());
			mDots.setVisibility(adapter.getCount() == 1? View.INVISIBLE : View.VISIBLE);
			mDots.setActiveDot(mThumbnails
					.getCurrentItemPosition());
		}
	}

	/**
	 * Null is ignored. This only stores the group and marks it dirty; the carousel is rebuilt at
	 * the next onBringToFront or foreground update.
	 */
	public void attachToGroup(GroupWidgetInfo gwInfo) {
		if (gwInfo == null) {
			return;
		}
		this.mGroupWidgetInfo = gwInfo;
		mDirty = true;
	}
	
	/**
	 * Marks dirty even when no group was attached, so the next onBringToFront runs refreshUI,
	 * which hides the selector when the group is null.
	 */
	public void detachFromGroup() {
		if (this.mGroupWidgetInfo != null) {
			this.mGroupWidgetInfo = null;
		}
		mDirty = true;
	}
	
	/**
	 * Re-fetches the group by type and identifier so the held GroupWidgetInfo matches manager
	 * data. If the lookup no longer yields a GroupWidgetInfo, null included, the group is dropped
	 * and the next refreshUI hides the selector.
	 */
	private void refreshGroup() {
		if (mGroupWidgetInfo != null) {
			WidgetInfo newInfo = WidgetInfoManager.getWidgetInfo(
					mGroupWidgetInfo.getType(), mGroupWidgetInfo.getIdentifier());
			if (!(newInfo instanceof GroupWidgetInfo)) {
				mGroupWidgetInfo = null;
				return;
			}
			mGroupWidgetInfo = (GroupWidgetInfo) newInfo;
		}
	}
	
	/**
	 * Adds this view to WidgetInfoManager's observers; stopListening removes it again.
	 */
	public void startListening() {
		WidgetInfoManager.addObserver(this);
	}
	
	public void stopListening() {
		WidgetInfoManager.deleteObserver(this);
	}
	
	/**
	 * In the foreground, the group is re-fetched before refreshUI so the adapter is built from
	 * current data. In the background only mDirty is set.
	 */
	@Override
	public void update(Observable observable, Object data) {
		Log.d(getClass().getSimpleName(), String.format(
				"update(): mIsForeground(%s)", mIsForeground));
		if (mIsForeground) {
			refreshGroup();
			refreshUI();
		} else {
			mDirty = true;
		}
	}
	
	/**
	 * Asks the carousel to snap via snapToDestination; does nothing when there is no carousel.
	 */
	public void cancelDragging() {
		if (mThumbnails != null) {
			mThumbnails.snapToDestination();
		}
	}

}
