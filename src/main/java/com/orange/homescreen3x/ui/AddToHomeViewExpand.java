/*
 * Shows an expandable list of categories that can be placed on the home screen: Orange widgets,
 * Orange shortcuts, Android widgets, Android shortcuts, folders (behind a feature flag) and
 * wallpapers. Each group is backed by a ListAdapter from AddToHomeViewExpandSource. The view
 * registers with UIComponentManager when constructed and builds its AddToHomeAdapter lazily in
 * onBringToFront, or at once from update() when WidgetInfoManager notifies while it is visible.
 * The adapter's constructor fills the shared fields parentList, children and the six per-category
 * adapters, which the child click listener reads to map a clicked row back to its item. A click
 * adds a widget to the workspace through MainActivity, opens the widget selector for group
 * widgets, or launches a wallpaper activity.
 */
package com.orange.homescreen3x.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.core.manager.INameWatchable;
import com.orange.homescreen.R;
import com.orange.homescreen.pil.ApplicationsInterface.ApplicationInfo;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.pil.WallpaperInterface;
import com.orange.homescreen.pil.utils.ActivityLauncher;
import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.WidgetConstants;
import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoManager;
import com.orange.homescreen.widget.group.GroupWidgetInfo;
import com.orange.homescreen.widget.orange.customshortcut.CustomShortcutConstructParams;
import com.orange.homescreen.widget.orange.livefolder.LiveFolderConstructParams;
import com.orange.homescreen3x.MainActivity;
import com.orange.homescreen3x.manager.ActivityManager;
import com.orange.homescreen3x.manager.UIComponentManager;
import com.orange.homescreen3x.settings.Features;
import com.orange.homescreen3x.utils.Notification;
import com.orange.homescreen3x.utils.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Add to home view control.
 */
public class AddToHomeViewExpand extends TitleLayout implements INameWatchable,
		UIComponentManager.IGroupDisplayComponent, Observer {
	/**
	 * Name reported through getName() for this component.
	 */
	public static final String UI_COMPONENT_NAME = "AddToHomeExpand";

	/**
	 * Adapter currently shown; it stays null until the first loadData(), so there are no groups to
	 * expand before then.
	 */
	private ExpandableListAdapter mAdpater;
	/**
	 * Parallel to parentList: children.get(i) holds the items of the group titled
	 * parentList.get(i). Both lists are replaced each time an AddToHomeAdapter is constructed.
	 */
	private ArrayList<ListAdapter> children;
	private ArrayList<String> parentList;

	private final int ADD_TO_HOME_ID_BASE = 0;
	private final int ADD_TO_HOME_OWIDGET = ADD_TO_HOME_ID_BASE;
	private final int ADD_TO_HOME_AWIDGET = ADD_TO_HOME_ID_BASE + 1;
	private final int ADD_TO_HOME_SHORTCUT = ADD_TO_HOME_ID_BASE + 2;
	private final int ADD_TO_HOME_FOLDER = ADD_TO_HOME_ID_BASE + 3;
	private final int ADD_TO_HOME_WALLPAPER = ADD_TO_HOME_ID_BASE + 4;

	/**
	 * Data is out of date and must be reloaded when this view comes to front.
	 */
	private boolean mDataDirty = true;
	/**
	 * If this widget UI is in foreground.
	 */
	private boolean mIsForeground = false;
	private ExpandableListView lv;

	/**
	 * Supplies the per-category adapters and the mAppInterfc used to build shortcut and
	 * live-folder config intents.
	 */
	private AddToHomeViewExpandSource expandSource;

	/**
	 * Per-category adapters, reassigned by every AddToHomeAdapter constructor; onChildClick
	 * indexes them directly with childPosition.
	 */
	ListAdapter mOrangeWidgetListAdapter;
	ListAdapter mOrangeShortcutListAdapter;
	ListAdapter mAndroidWidgetListAdapter;
	ListAdapter mAndroidShortcutListAdapter;
	ListAdapter mFolderListAdapter;
	ListAdapter mWallpaperListAdapter;

	public AddToHomeViewExpand(Context context) {
		this(context, null);
	}

	public AddToHomeViewExpand(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * mContext is assigned before initMembers() because initMembers() reads it. Registration comes
	 * last so the component is fully built before UIComponentManager can reach it.
	 */
	public AddToHomeViewExpand(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;

		initMembers();

		UIComponentManager.registerUIComponent(this);
	}

	private void initMembers() {
		expandSource = new AddToHomeViewExpandSource(mContext);

		// Relies on the TitleLayout super constructor having already provided the view with id
		// tlt_lv_title; otherwise findViewById returns null and setGravity throws.
		TextView title = (TextView) findViewById(R.id.tlt_lv_title);
		title.setGravity(Gravity.LEFT);
		setTitle(R.string.title_add_to_home);

		lv = new ExpandableListView(mContext);
		Drawable d = getResources().getDrawable(
				R.drawable.asset_add_to_home_list_divider);
		lv.setDivider(d);
		lv.setDividerHeight(1);

		// The indicator gets explicit square bounds of isize pixels; the null check skips sizing
		// if the drawable cannot be loaded.
		Drawable arrow = getResources().getDrawable(
				R.drawable.asset_add_to_home_list_expand_arrow_selector);
		int isize = mContext.getResources().getDimensionPixelSize(
				R.dimen.add_to_home_item_arrow_size);
		if (arrow != null) {
			arrow.setBounds(new Rect(0, 0, isize, isize));
		}
		lv.setGroupIndicator(arrow);

		lv.setSelector(R.color.transparent);

		setContentView(lv);

		lv.setOnChildClickListener(mClickListener);

		// Accordion behaviour: expanding a group collapses every other expanded group, so at most
		// one group is open. For example, with group 0 open, expanding group 2 collapses group 0.
		lv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < mAdpater.getGroupCount(); i++) {
					if (i != groupPosition) {
						if (lv.isGroupExpanded(i)) {
							lv.collapseGroup(i);
						}
					}
				}
			}
		});
	}

	@Override
	public String getName() {
		return UI_COMPONENT_NAME;
	}

	@Override
	public String getGroupId() {
		return "main_floats";
	}

	@Override
	public void onBringToBackground() {
		mIsForeground = false;
	}

	/**
	 * Rebuilds the adapter only when it is marked dirty, but reattaches the current adapter on
	 * every call.
	 */
	@Override
	public void onBringToFront() {
		mIsForeground = true;

		if (mDataDirty) {
			loadData();
			// Cleared only after loadData() has run, so a rebuild interrupted by an exception
			// leaves the flag set for the next attempt.
			mDataDirty = false;
		}

		refreshUI();
	}

	/**
	 * Constructing AddToHomeAdapter is the whole reload: its constructor refetches every category
	 * adapter from expandSource and refills the shared lists.
	 */
	private void loadData() {
		mAdpater = new AddToHomeAdapter();
	}

	private void refreshUI() {
		if (lv != null) {
			lv.setAdapter(mAdpater);
		}
	}

	/**
	 * Must be paired with stopListening(); until then WidgetInfoManager keeps a reference to this
	 * view and keeps calling update().
	 */
	public void startListening() {
		WidgetInfoManager.addObserver(this);
	}

	public void stopListening() {
		WidgetInfoManager.deleteObserver(this);
	}

	/**
	 * Called by WidgetInfoManager. When visible, the list is rebuilt and reattached at once;
	 * otherwise only mDataDirty is set, deferring the work to the next onBringToFront().
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (mIsForeground) {
			loadData();
			refreshUI();
		} else {
			mDataDirty = true;
		}
	}

	/**
	 * Chooses the category by comparing the group title with the localized resource strings, not
	 * by group index, because empty categories are skipped and positions shift. For example, if
	 * the Orange widget adapter is empty, the Orange shortcut group sits at position 0.
	 */
	private ExpandableListView.OnChildClickListener mClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			String owidget = mContext.getResources().getString(
					R.string.add_to_home_owidget);
			String oshortcut = mContext.getResources().getString(
					R.string.add_to_home_oshortcut);
			String awidget = mContext.getResources().getString(
					R.string.add_to_home_awidget);
			String ashortcut = mContext.getResources().getString(
					R.string.add_to_home_ashortcut);
			String folder = mContext.getResources().getString(
					R.string.add_to_home_folder);
			String wallpaper = mContext.getResources().getString(
					R.string.add_to_home_wallpaper);

			// These three categories hold WidgetInfo items and share the MainActivity lookup and
			// widget-adding path.
			if (parentList.get(groupPosition).equals(owidget)
					|| parentList.get(groupPosition).equals(oshortcut)
					|| parentList.get(groupPosition).equals(awidget)) {
				MainActivity main = (MainActivity) ActivityManager
						.getActivity(MainActivity.class);
				if (main == null) { // Do nothing if MainActivity is absent
					return true;
				}
				WidgetInfo wInfo = null;
				if (parentList.get(groupPosition).equals(owidget)) {
					wInfo = (WidgetInfo) mOrangeWidgetListAdapter
							.getItem(childPosition);
				} else if (parentList.get(groupPosition).equals(oshortcut)) {
					wInfo = (WidgetInfo) mOrangeShortcutListAdapter
							.getItem(childPosition);
				} else if (parentList.get(groupPosition).equals(awidget)) {
					wInfo = (WidgetInfo) mAndroidWidgetListAdapter
							.getItem(childPosition);
				}
				if (wInfo == null) { // Do nothing if no available wInfo.
					return true;
				}
				// A group widget stands for several widgets. If any of them has a slot on the
				// current page, the widget selector opens for the group; otherwise a toast
				// explains the lack of space.
				if (wInfo instanceof GroupWidgetInfo) {
					GroupWidgetInfo gInfo = (GroupWidgetInfo) wInfo;
					List<WidgetInfo> infos = WidgetInfoManager
							.getWidgetInfosForGroup(gInfo.getGroupId());
					if (infos != null && infos.size() > 0) {
						MainActivity mainActivity = (MainActivity) ActivityManager
								.getActivity(MainActivity.class);
						if (mainActivity == null) {
							return true;
						}
						// Becomes true if at least one widget of the group fits on the current
						// page; the loop does not break early, but the result is the same.
						boolean hasAvailableGridsForOne = false;
						for (WidgetInfo info : infos) {
							if (mainActivity.hasSlotInDBOnCurrentPage(info)) {
								hasAvailableGridsForOne = true;
							}
						}
						if (hasAvailableGridsForOne) {
							WidgetSelectorView selectorView = (WidgetSelectorView) UIComponentManager
									.getUIComponent("widgetSelector");
							if (selectorView != null) {
								selectorView
										.attachToGroup((GroupWidgetInfo) wInfo);
								UIComponentManager
										.showViewInGroup("widgetSelector");
							}
						} else {
							// Stops at the first widget that fits on some screen. The message then
							// says the current page is full (space exists elsewhere); if none fits
							// anywhere, it says all pages are full.
							boolean hasSpaceForAllScreens = false;
							for (WidgetInfo info : infos) {
								hasSpaceForAllScreens = mainActivity
										.hasSlotInDBForAllScreens(info);
								if (hasSpaceForAllScreens) {
									break;
								}
							}
							String errmgs = mContext
									.getString(hasSpaceForAllScreens ? R.string.no_space_in_current_page
											: R.string.no_space_in_all_page);
							if (errmgs != null)
								Notification.showNotifications(errmgs, Toast.LENGTH_SHORT);
						}
					}
					// Returns before the common hide step at the end of the method, so components
					// in the group are not hidden by this path.
					return true; // Group mode: No further action needed
				}
				// Ordinary widget: construction parameters are generated with a null argument and
				// passed to MainActivity. If they are null, nothing is added.
				WidgetConstructParams params = wInfo
						.generateConstructParams(null);
				if (params == null) { // Do nothing if no available
										// constructParam
					return true;
				}
				main.addWidgetInWorkspace(params);
			} else if (parentList.get(groupPosition).equals(ashortcut)) {
				ApplicationInfo info = (ApplicationInfo) mAndroidShortcutListAdapter
						.getItem(childPosition);
				if (info == null) { // Do nothing if no available info.
					return true;
				}

				// Items of the app folder type (16718120) are skipped here
				if (info.itemType != AddToHomeViewExpandSource.AddShortcutAdapter.SPECIAL_TYPE) {
					WidgetInfo winfo = WidgetInfoManager.getWidgetInfo(WidgetConstants.WIDGET_ORANGE_PRIVATE,
							"CustomShortcut");
					if (winfo == null) { // Do nothing if no available winfo.
						return true;
					}

					MainActivity main = (MainActivity) ActivityManager
							.getActivity(MainActivity.class);
					if (main == null) { // Do nothing if MainActivity is absent
						return true;
					}

					// mAppInterfc belongs to expandSource; without it no config intent can be
					// built, so the click is consumed with no effect.
					if (expandSource.mAppInterfc == null) {
						return true;
					}
					Intent configIntent = expandSource.mAppInterfc
							.getCreateShortcutIntentForApplication(mContext,
									info);
					if (configIntent == null) {
						return true;
					}
					WidgetConstructParams params = winfo
							.generateConstructParams(null);
					((CustomShortcutConstructParams) params)
							.setConfigIntent(configIntent);
					main.addWidgetInWorkspace(params);
					UIComponentManager.hideAllComponentsInGroup(getGroupId());
				}
			} else if (parentList.get(groupPosition).equals(folder)) {
				ApplicationInfo info = (ApplicationInfo) mFolderListAdapter
						.getItem(childPosition);
				Log.d(getClass().getSimpleName(), String.format(
						"onItemClick(): info(%s)", info));
				if (info == null) { // Do nothing if no available info.
					return true;
				}

				// The special folder item adds a plain AppFolder widget. Any other item becomes a
				// LiveFolder widget configured with an intent created for that application.
				if (info.itemType == AddToHomeViewExpandSource.AddFoldersAdapter.SPECIAL_TYPE) {
					WidgetInfo winfo = WidgetInfoManager.getWidgetInfo(WidgetConstants.WIDGET_ORANGE_PRIVATE,
							"AppFolder");
					if (winfo == null) { // Do nothing if no available winfo.
						return true;
					}

					MainActivity main = (MainActivity) ActivityManager
							.getActivity(MainActivity.class);
					if (main == null) { // Do nothing if MainActivity is absent
						return true;
					}

					WidgetConstructParams params = winfo
							.generateConstructParams(null);
					main.addWidgetInWorkspace(params);
					UIComponentManager.hideAllComponentsInGroup(getGroupId());
				} else {
					WidgetInfo winfo = WidgetInfoManager.getWidgetInfo(WidgetConstants.WIDGET_ORANGE_PRIVATE,
							"LiveFolder");
					if (winfo == null) { // Do nothing if no available winfo.
						return true;
					}

					MainActivity main = (MainActivity) ActivityManager
							.getActivity(MainActivity.class);
					if (main == null) { // Do nothing if MainActivity is absent
						return true;
					}

					if (expandSource.mAppInterfc == null) {
						return true;
					}
					Intent configIntent = expandSource.mAppInterfc
							.getCreateLiveFolderIntentForApplication(mContext,
									info);
					if (configIntent == null) {
						return true;
					}
					WidgetConstructParams params = winfo
							.generateConstructParams(null);
					((LiveFolderConstructParams) params)
							.setConfigIntent(configIntent);
					main.addWidgetInWorkspace(params);
					UIComponentManager.hideAllComponentsInGroup(getGroupId());
				}
			} else if (parentList.get(groupPosition).equals(wallpaper)) {
				ApplicationInfo info = (ApplicationInfo) mWallpaperListAdapter
						.getItem(childPosition);
				if (info == null)
					return true;

				// The wallpaper intent is copied from the one supplied by WallpaperInterface and
				// then pointed at the chosen item's component, so the launched activity is the
				// wallpaper picker of that item.
				WallpaperInterface wpInterfc = (WallpaperInterface) PILInterfaceManager
						.getInterface(WallpaperInterface.class);
				if (wpInterfc == null)
					return true;

				Intent wallpaperIntent = new Intent(
						wpInterfc.getWallpaperIntent());
				wallpaperIntent.setComponent(info.getComponentName());
				ActivityLauncher.launchActivity2(wallpaperIntent);
			}

			// Hide all components.
			UIComponentManager.hideAllComponentsInGroup(getGroupId());
			// Returning true marks the click as handled in every branch, including the early
			// returns.
			return true;
		}
	};

	/**
	 * Takes a snapshot of the category adapters at construction. Groups appear in a fixed order,
	 * and a category is left out when its adapter is null or has no items. The folder category
	 * also requires the "ohs.features.enable_folder" feature.
	 */
	private class AddToHomeAdapter extends BaseExpandableListAdapter {

		public AddToHomeAdapter() {

			mOrangeWidgetListAdapter = expandSource
					.getOrangeWidgetListAdapter();
			mOrangeShortcutListAdapter = expandSource
					.getOrangeShortcutListAdapter();
			mAndroidWidgetListAdapter = expandSource
					.getAndroidWidgetListAdapter();
			mAndroidShortcutListAdapter = expandSource
					.getAndroidShortcutListAdapter();
			mFolderListAdapter = expandSource.getFolderListAdapter();
			mWallpaperListAdapter = expandSource.getWallpaperListAdapter();

			parentList = new ArrayList<String>();
			children = new ArrayList<ListAdapter>();

			// Each accepted category adds its title and adapter together, which keeps parentList
			// and children aligned by index.
			if (mOrangeWidgetListAdapter != null
					&& mOrangeWidgetListAdapter.getCount() != 0) {
				parentList.add(mContext.getResources().getString(
						R.string.add_to_home_owidget));
				children.add(mOrangeWidgetListAdapter);
			}
			if (mOrangeShortcutListAdapter != null
					&& mOrangeShortcutListAdapter.getCount() != 0) {
				parentList.add(mContext.getResources().getString(
						R.string.add_to_home_oshortcut));
				children.add(mOrangeShortcutListAdapter);
			}
			if (mAndroidWidgetListAdapter != null
					&& mAndroidWidgetListAdapter.getCount() != 0) {
				parentList.add(mContext.getResources().getString(
						R.string.add_to_home_awidget));
				children.add(mAndroidWidgetListAdapter);
			}
			if (mAndroidShortcutListAdapter != null
					&& mAndroidShortcutListAdapter.getCount() != 0) {
				parentList.add(mContext.getResources().getString(
						R.string.add_to_home_ashortcut));
				children.add(mAndroidShortcutListAdapter);
			}
			if (Features.getBoolean("ohs.features.enable_folder")) {
				if (mFolderListAdapter != null
						&& mFolderListAdapter.getCount() != 0) {
					parentList.add(mContext.getResources().getString(
							R.string.add_to_home_folder));
					children.add(mFolderListAdapter);
				}
			}
			if (mWallpaperListAdapter != null
					&& mWallpaperListAdapter.getCount() != 0) {
				parentList.add(mContext.getResources().getString(
						R.string.add_to_home_wallpaper));
				children.add(mWallpaperListAdapter);
			}
		}

		/**
		 * Returns null for a group whose adapter currently reports no items; otherwise it
		 * delegates to that group's adapter.
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			Object obj = null;
			if (getChildrenCount(groupPosition) == 0)
				return obj;
			obj = children.get(groupPosition).getItem(childPosition);
			return obj;
		}

		/**
		 * Ids are plain positions, so an id identifies a row only within the current adapter
		 * snapshot.
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return children.get(groupPosition).getCount();
		}

		/**
		 * Child rows are single TextViews. A recycled view is reused only if it is a TextView, and
		 * background and padding are reapplied on each call because a recycled view may carry
		 * another row's state.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			TextView tv;

			if (convertView instanceof TextView) {
				tv = (TextView) convertView;
			} else {
				LayoutInflater inflator = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				tv = (TextView) inflator.inflate(
						R.layout.layout_addtohome_item, null);
			}

			tv.setBackgroundResource(R.drawable.asset_add_to_home_item_background);

			Resources res = mContext.getResources();
			if (res != null) {
				final int hPadding = res
						.getDimensionPixelSize(R.dimen.add_to_home_item_hpadding);
				final int vPadding = res
						.getDimensionPixelSize(R.dimen.add_to_home_item_vpadding);
				tv.setPadding(hPadding, vPadding, hPadding, vPadding);
			}

			Object item = getChild(groupPosition, childPosition);

			String label = null;
			Drawable icon = null;
			// Items are either WidgetInfo (widget categories) or ApplicationInfo (shortcut, folder
			// and wallpaper categories). Anything else leaves the label and icon unset, and the
			// text of a recycled view is kept.
			if (item instanceof WidgetInfo) {
				WidgetInfo widgetInfoItem = (WidgetInfo) item;
				label = widgetInfoItem.mLabel;
				icon = widgetInfoItem.mIcon;
			} else if (item instanceof ApplicationInfo) {
				ApplicationInfo applicationInfoItem = (ApplicationInfo) item;
				label = (String) applicationInfoItem.title;
				icon = applicationInfoItem.icon;
			}

			if (label != null) {
				tv.setText(label);
			}

			// The icon is scaled to a square thumbnail of add_to_home_item_icon_size pixels and
			// drawn to the left of the label with the configured drawable padding.
			if (icon != null) {
				final int isize = mContext.getResources()
						.getDimensionPixelSize(
								R.dimen.add_to_home_item_icon_size);
				final int dPadding = mContext.getResources()
						.getDimensionPixelSize(
								R.dimen.add_to_home_item_drawable_padding);
				icon = Utilities.createIconThumbnail(icon, mContext, isize,
						isize);
				tv.setCompoundDrawablesWithIntrinsicBounds(icon, null, null,
						null);
				tv.setCompoundDrawablePadding(dPadding);
			}

			return tv;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return parentList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return parentList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Group rows come from layout_addtohome_expand_item; a convertView is reused only if it is
		 * a FrameLayout, which is presumed to be that layout's root.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View layout;

			if (convertView instanceof FrameLayout) {
				layout = convertView;
			} else {
				LayoutInflater inflator = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layout = inflator.inflate(
						R.layout.layout_addtohome_expand_item, null);
			}

			TextView tv = (TextView) layout
					.findViewById(R.id.addToHomeViewExpand);
			tv.setText(parentList.get(groupPosition));
			// The background reflects the expansion state, so the list redraws group rows when a
			// group is expanded or collapsed by the accordion listener.
			if (isExpanded) {
				tv.setBackgroundResource(R.drawable.asset_add_to_home_group_background_extend);
			} else {
				tv.setBackgroundResource(R.drawable.asset_add_to_home_group_background);
			}

			Resources res = mContext.getResources();
			if (res != null) {
				final int hPadding = res
						.getDimensionPixelSize(R.dimen.add_to_home_item_hpadding_expand);
				final int vPadding = res
						.getDimensionPixelSize(R.dimen.add_to_home_item_vpadding_expand);
				tv.setPadding(hPadding, vPadding, hPadding, vPadding);
			}

			return layout;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

	}
}
