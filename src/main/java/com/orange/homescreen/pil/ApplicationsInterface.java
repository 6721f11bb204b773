/*
 * Declares the contract for loading and querying launcher activities, live folders and shortcut
 * items, launching an entry and building intents that create a shortcut or live folder from it.
 * Each kind has a reload method, a getter and an is-loaded query. Callers can check the query
 * before reading a list. Entries travel as ApplicationInfo objects, which the nested comparator
 * orders by title. Changes are reported through monitors to ApplicationChangedListener, whose
 * bundle carries one of its action codes, the package name and an optional extra.
 */
package com.orange.homescreen.pil;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.orange.homescreen.pil.base.BasePILMonitor;
import com.orange.homescreen.pil.base.PILListener;

import java.text.Collator;
import java.util.Comparator;
import java.util.List;

public interface ApplicationsInterface {

	public boolean reloadApplications(Context ctx);

	public boolean reloadLiveFolders(Context ctx);

	public boolean reloadShortcutItems(Context ctx);

	public List<ApplicationInfo> getApplications(Context ctx);
	
	public List<ApplicationInfo> getLiveFolders(Context ctx);
	
	public List<ApplicationInfo> getShortcutItems(Context ctx);
	
	/**
	 * Returns a list because a package can map to several entries; the two-argument overload
	 * narrows the lookup to one activity.
	 */
	public List<ApplicationInfo> getApplicationInfo(String packageName);

	public ApplicationInfo getApplicationInfo(String packageName, String activityName);

	public void launchApplication(Context ctx, ApplicationInfo appInfo);
	
	public Intent getCreateShortcutIntentForApplication(Context ctx, ApplicationInfo appInfo);
	
	public Intent getCreateLiveFolderIntentForApplication(Context ctx, ApplicationInfo appInfo);
	
	public boolean isInstalledOnSDCard(ResolveInfo info);

	public BasePILMonitor getSDCardAppsMonitor(Context ctx);
	
	public BasePILMonitor getApplicationsMonitor(Context ctx);
	
	public boolean isApplicationsLoaded();

	public boolean isLiveFoldersLoaded();

	public boolean isShortcutItemsLoaded();

    /**
     * Mutable holder for one launcher entry; itemType holds one of the APP_TYPE constants.
     */
    public static class ApplicationInfo {
    	public static final int APP_TYPE_NONE    = 0;
    	
    	public static final int APP_TYPE_NORMAL  = 1;

    	public static final int APP_TYPE_SPECIAL = 2;
    	
        public CharSequence title;

        public Intent intent;

        public Intent.ShortcutIconResource iconResource;
        
        public Drawable icon;
        
        public Drawable iconThumbnail;
        
        public boolean filtered;

        public boolean customIcon;
        
        public int itemType;
        
        /**
         * Only itemType gets an explicit value; the other fields keep Java defaults (null or
         * false).
         */
        public ApplicationInfo() {
            itemType = APP_TYPE_NONE;
        }
        
        /**
         * The title is snapshotted as a String, so info.title must be non-null. The intent is
         * rebuilt with the Intent copy constructor, and iconResource is deep-copied only when
         * present. icon is shared by reference. iconThumbnail and itemType are not copied, so the
         * copy's itemType is 0 (APP_TYPE_NONE).
         */
        public ApplicationInfo(ApplicationInfo info) {
            title = info.title.toString();
            intent = new Intent(info.intent);
            if (info.iconResource != null) {
                iconResource = new Intent.ShortcutIconResource();
                iconResource.packageName = info.iconResource.packageName;
                iconResource.resourceName = info.iconResource.resourceName;
            }
            icon = info.icon;
            filtered = info.filtered;
            customIcon = info.customIcon;
        }

        /**
         * Replaces any existing intent with a MAIN/LAUNCHER intent for the component; setFlags
         * overwrites the flags rather than adding to them.
         */
        public final void setActivity(ComponentName className, int launchFlags) {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(className);
            intent.setFlags(launchFlags);
        }

        
        public ComponentName getComponentName() {
            return intent == null ? null : intent.getComponent();
        }

        @Override
        public String toString() {
            // Falls back to the title when there is no intent, so title must then be non-null.
            return intent == null ? title.toString() : intent.toString();
        }
    }
    
    public static class ApplicationInfoComparator implements Comparator<ApplicationInfo> {
    	
    	/**
    	 * The collator is built once for the default locale at class load and shared by all
    	 * comparator instances, so sorting follows locale rules rather than raw char order.
    	 */
    	private final static Collator sCollator = Collator.getInstance();
    	
        public final int compare(ApplicationInfo a, ApplicationInfo b) {
            // Both entries need a non-null title.
            return sCollator.compare(a.title.toString(), b.title.toString());
        }
    }
    
	/**
	 * Action codes are distinct values. They are not in declaration order: live folders use 0x0009
	 * and the external-storage codes use 7 and 8.
	 */
	public static interface ApplicationChangedListener extends PILListener {
		
		public static final int ACTION_ADD_PACKAGE          = 0x0001;
		
		public static final int ACTION_REMOVE_PACKAGE       = 0x0002;
		
		public static final int ACTION_UPDATE_PACKAGE       = 0x0003;
		
		public static final int ACTION_CHANGE_PACKAGE       = 0x0004;
		
		public static final int ACTION_APPLICATION_LOADED   = 0x0005;
		
		public static final int ACTION_SHORTCUT_ITEMS_LOADED   = 0x0006;

		public static final int ACTION_LIVE_FOLDERS_LOADED      = 0x0009;
		
		public static final int ACTION_EXTERNAL_APPLICATIONS_AVAILABLE  = 0x00007;
		
		public static final int ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE  = 0x00008;
		
		public static class ApplicationChangedBundle {

			public int changedAction;

			public String changedPackageName;
			
			public Object changedExtra;
			
			@Override
			public String toString() {
				// The hash code is printed as eight hex digits, e.g. 43981 becomes 0x0000abcd.
				return String.format("%s(0x%08x): changeAction(%d), changePackageName(%s), changedExtra(%s)",
					this.getClass().getSimpleName(), this.hashCode(), this.changedAction, this.changedPackageName, this.changedExtra);
			}
		}
	}
}
