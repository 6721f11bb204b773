/*
 * Builds the list adapters that feed an add-to-home picker: orange widgets, orange shortcuts,
 * Android widgets, Android shortcuts, live folders and wallpaper pickers. Widget lists come from
 * the WidgetInfoManager singleton. Shortcut and folder lists come from the ApplicationsInterface
 * that the constructor fetches through PILInterfaceManager. Wallpaper entries are built by
 * querying the PackageManager with the wallpaper interface's intent, converting each match to an
 * ApplicationInfo and sorting the result. Some getters return an adapter over an empty list when
 * there is no data, while others return null, so callers must handle both.
 */
package com.orange.homescreen3x.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.orange.homescreen.R;
import com.orange.homescreen.pil.ApplicationsInterface;
import com.orange.homescreen.pil.ApplicationsInterface.ApplicationInfo;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.pil.WallpaperInterface;
import com.orange.homescreen.pil.defaultimpl.application.ApplicationInfoComparator;
import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoManager;
import com.orange.homescreen.widget.orange.OrangeAppShortcutWidgetInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddToHomeViewExpandSource
{
	private Context mContext;		
	/**
	 * Set once in the constructor; it can be null, and every getter built on ApplicationInfo
	 * checks it before use.
	 */
	public ApplicationsInterface mAppInterfc;	
	public AddToHomeViewExpandSource(Context context){
		mContext = context;
		initMembers();
	}
	
	private void initMembers(){
		mAppInterfc = (ApplicationsInterface)PILInterfaceManager.getInterface(ApplicationsInterface.class);
	}

	/**
	 * Drops every OrangeAppShortcutWidgetInfo so that those entries appear only in the shortcut
	 * adapter. Never returns null: a null or empty source gives an adapter over an empty list.
	 */
	public ListAdapter getOrangeWidgetListAdapter() {
		WidgetInfoManager WidgetInfoManagerObj = WidgetInfoManager.getInstance();
		List<WidgetInfo> mOrangeWidgetInfoList = WidgetInfoManagerObj.getAllOrangeWidgetInfoList(true);
		List<WidgetInfo> dumpApps = new ArrayList<WidgetInfo>();
		if(mOrangeWidgetInfoList!=null) {
			int count = mOrangeWidgetInfoList.size();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					if(!(mOrangeWidgetInfoList.get(i) instanceof OrangeAppShortcutWidgetInfo))
						dumpApps.add(mOrangeWidgetInfoList.get(i));
				}
			}

		}
		return new WidgetsListAdapter(mContext, dumpApps);
	}

	/**
	 * Copies every entry into a new list, so the adapter does not hold the manager's list object;
	 * like the widget getter, it never returns null.
	 */
	public ListAdapter getOrangeShortcutListAdapter() {
		WidgetInfoManager WidgetInfoManagerObj = WidgetInfoManager.getInstance();
		List<WidgetInfo> mOrangeWidgetInfoList = WidgetInfoManagerObj.getAllOrangeShortcutWidgetInfoList(true);
		List<WidgetInfo> dumpApps = new ArrayList<WidgetInfo>();
		if(mOrangeWidgetInfoList!=null) {
			int count = mOrangeWidgetInfoList.size();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					dumpApps.add(mOrangeWidgetInfoList.get(i));
				}
			}

		}
		return new WidgetsListAdapter(mContext, dumpApps);
	}

	public ListAdapter getAndroidWidgetListAdapter() {
		WidgetInfoManager WidgetInfoManagerObj = WidgetInfoManager.getInstance();
		List<WidgetInfo> mAndroidWidgetInfoList= WidgetInfoManagerObj.getAndroidWidgets();
		// Unlike the orange getters, this returns null when the manager has no list, and it hands
		// the manager's list straight to the adapter without copying.
		return (mAndroidWidgetInfoList==null) ? null: new WidgetsListAdapter(mContext, mAndroidWidgetInfoList);
	}

	/**
	 * Returns null in three cases: no interface, a null list, or an empty list. Otherwise the
	 * adapter gets a fresh copy of the items.
	 */
	public ListAdapter getAndroidShortcutListAdapter() {
		List<ApplicationInfo> apps = null;
		if(mAppInterfc != null){
			apps = mAppInterfc.getShortcutItems(mContext);
			if(apps != null){
				int count = apps.size();
				if(count>0) {
					List<ApplicationInfo> dumpApps = new ArrayList<ApplicationInfo>();
					for(int i=0; i<count; i++)
						dumpApps.add(apps.get(i));
					return new AddShortcutAdapter(mContext, dumpApps);
				}
			}
		}
		return null;
	}

	/**
	 * An empty source returns null instead of an adapter, so the "new folder" entry that
	 * AddFoldersAdapter prepends is shown only when at least one live folder exists.
	 */
	public ListAdapter getFolderListAdapter() {
		List<ApplicationInfo> apps = null;
		if(mAppInterfc != null){
			apps = mAppInterfc.getLiveFolders(mContext);
			if(apps != null){
				int count = apps.size();
				if(count>0) {
					List<ApplicationInfo> dumpApps = new ArrayList<ApplicationInfo>();
					for(int i=0; i<count; i++)
						dumpApps.add(apps.get(i));
					return new AddFoldersAdapter(mContext, dumpApps);
				}
			}
		}
		return null;
	}

	/**
	 * Adds nothing to ArrayAdapter beyond keeping the context.
	 */
	public class AddWallpapersAdapter extends ArrayAdapter<ApplicationInfo>  {
		protected Context mContext;

		public AddWallpapersAdapter(Context context, List<ApplicationInfo> list) {
			super(context, 0, list);
			mContext = context;
		}	
	}

	public class AddShortcutAdapter extends ArrayAdapter<ApplicationInfo> {
		public static final int SPECIAL_TYPE = 16718120;
		protected Context mContext;
		public AddShortcutAdapter(Context context, List<ApplicationInfo> list) {
			super(context, 0, list);
			mContext = context;
		}
	}

	public class AddFoldersAdapter extends ArrayAdapter<ApplicationInfo> {

		/**
		 * Stamped on the synthetic "new folder" entry so that consumers can tell it apart from
		 * real live folders.
		 */
		public static final int SPECIAL_TYPE = 16718120;
		protected Context mContext;
		private ApplicationInfo mShortcutsFolderInfo = null;

		public AddFoldersAdapter(Context context, List<ApplicationInfo> apps) {
			super(context, 0, apps);
			mContext = context;
			
			// Entry for creating a new folder, always shown first
			mShortcutsFolderInfo = new ApplicationsInterface.ApplicationInfo();
			mShortcutsFolderInfo.title = mContext.getString(R.string.add_to_home_new_folder);
			mShortcutsFolderInfo.icon = mContext.getResources().getDrawable(R.drawable.asset_owidget_folder);
			mShortcutsFolderInfo.itemType = SPECIAL_TYPE;
			
			// Inserting at index 0 shifts the real folders by one; for example, 3 live folders
			// give a count of 4, with the synthetic entry at position 0. ArrayAdapter inserts into
			// the list it was given, which is why getFolderListAdapter passes a copy.
			insert(mShortcutsFolderInfo, 0);
		}
	}
	
	/**
	 * Returns null when no WallpaperInterface is registered; otherwise it lists the activities
	 * that resolve the interface's wallpaper intent, with query flags 0.
	 */
	private List<ResolveInfo> getWallpaperInfos()
	{		
		WallpaperInterface wpInterfc = (WallpaperInterface)PILInterfaceManager.getInterface(WallpaperInterface.class);
		if (wpInterfc == null)
			return null;
		
		PackageManager pm=mContext.getPackageManager();
		Intent mainIntent = wpInterfc.getWallpaperIntent();
		return pm.queryIntentActivities(mainIntent, 0);
	}
	
	private ApplicationInfo convertInfo(ResolveInfo info)
	{
		if (info == null)
			return null;
		ApplicationInfo wallpaperApp = new ApplicationInfo();
		
		PackageManager pm = mContext.getPackageManager();

		// When loadLabel yields null, the activity's class name is used as the title so the entry
		// still has text.
		wallpaperApp.title = info.loadLabel(pm);
		if (wallpaperApp.title == null) 
			wallpaperApp.title = info.activityInfo.name;
		
		wallpaperApp.icon = info.activityInfo.loadIcon(pm);
		wallpaperApp.filtered = false;
		// The component is built from the owning package and the activity class, and it identifies
		// which picker to launch.
		ComponentName componentName = new ComponentName(
				info.activityInfo.applicationInfo.packageName,
				info.activityInfo.name);
		wallpaperApp.setActivity(componentName, 0);
		
		return wallpaperApp;
	}
	
	/**
	 * Returns null rather than an empty list when nothing matches. Null conversions are skipped,
	 * and the remaining entries are sorted with ApplicationInfoComparator.
	 */
	private List<ApplicationInfo> getWallpaperApps()
	{
		List<ResolveInfo> wpInfos = getWallpaperInfos();
		List<ApplicationInfo> wallpaperApps = null;
		
		if ((wpInfos != null) && (!wpInfos.isEmpty())) {
			wallpaperApps = new ArrayList<ApplicationInfo>();
			
			for (ResolveInfo info : wpInfos) {
				ApplicationInfo wallpaperApp = convertInfo(info); 
				if (wallpaperApp != null)
					wallpaperApps.add(wallpaperApp);
			}
			
			Collections.sort(wallpaperApps, new ApplicationInfoComparator());
		}
		
		return wallpaperApps;
	}
	
	public ListAdapter getWallpaperListAdapter()
	{
		List<ApplicationInfo> apps = getWallpaperApps();
		// Null whenever getWallpaperApps found no wallpaper activity.
		return (apps == null) ? null : new AddWallpapersAdapter(mContext, apps);
	}
}
