/*
 * Keeps one ApplicationInfo per launchable activity in two places: a map keyed by ComponentName
 * (owning package plus activity class) for lookup, and a list kept in title order by
 * ApplicationInfoComparator. An entry is built the first time its ResolveInfo is seen, with label
 * and icon loaded from the PackageManager, and later calls return or refresh that same object. The
 * package methods (addPackage, removePackage, updatePackage, syncPackage) query the activities of
 * one package that match mBaseIntent, then add, refresh or drop entries and resort the list when
 * something changed. All public methods except makeAndCacheApplicationInfo are synchronized on the
 * instance, and BaseIntentLoader fills the cache from its run through the synchronized variant.
 */
package com.orange.homescreen.pil.defaultimpl.application;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.orange.homescreen.pil.ApplicationsInterface.ApplicationInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ApplicationInfoCache {
	/**
	 * Only the starting size of the map; it grows past 50 entries as needed.
	 */
	private static final int INITIAL_ICON_CACHE_CAPACITY = 50;

	/**
	 * Lookup by component; removal code finds keys through each entry's intent.getComponent(), so
	 * that component must equal the key an entry was stored under.
	 */
	private final HashMap<ComponentName, ApplicationInfo> mAppInfoCache = new HashMap<ComponentName, ApplicationInfo>(
			INITIAL_ICON_CACHE_CAPACITY);
	/**
	 * The same ApplicationInfo objects as the map, ordered by title for display.
	 */
	private final List<ApplicationInfo> mAppInfoList = new ArrayList<ApplicationInfo>();
	/**
	 * Intent used by every package query to find activities; it is assigned only in the
	 * constructor.
	 */
	private Intent mBaseIntent = null;

	public ApplicationInfoCache(Intent baseIntent) {
		// A null intent means launcher apps: ACTION_MAIN with CATEGORY_LAUNCHER.
		if (baseIntent == null) {
			baseIntent = new Intent(Intent.ACTION_MAIN, null);
			baseIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		}
		mBaseIntent = baseIntent;
	}
	
	public ApplicationInfoCache() {
		this(null);
	}
	
	/**
	 * Does nothing when either argument is null.
	 */
	private static void sort(List<ApplicationInfo> apps,
			Comparator<ApplicationInfo> comparator) {
		if (apps == null || comparator == null) {
			return;
		}
		Collections.sort(apps, comparator);
	}
	
	/**
	 * Serialises creation with the other synchronized methods so the map and list are never
	 * updated from two threads at once.
	 */
	public synchronized ApplicationInfo makeAndCacheApplicationInfoSynced(PackageManager packageManager,
			ResolveInfo info) {
		return makeAndCacheApplicationInfo(packageManager, info);
	}

	/**
	 * Returns the cached entry when the activity's component is already known, leaving map and
	 * list untouched; otherwise builds a new entry, stores it in both and resorts the whole list
	 * so it stays in title order after every insert. Example: two calls for activity p.Main of
	 * package p return the same object, and only the first one adds and sorts.
	 */
	public ApplicationInfo makeAndCacheApplicationInfo(
			PackageManager packageManager, ResolveInfo info) {
		final HashMap<ComponentName, ApplicationInfo> cache = mAppInfoCache;
		final List<ApplicationInfo> appInfoList = mAppInfoList;
		// The package comes from the owning application and the class from the activity, the same
		// key form used by findApplicationInfo and updateAndCacheApplicationInfo.
		ComponentName componentName = new ComponentName(info.activityInfo.applicationInfo.packageName,
				info.activityInfo.name);
		ApplicationInfo application = cache.get(componentName);
		if (application == null) {
			application = new ApplicationInfo();
			updateApplicationInfoTitleAndIcon(packageManager, info, application);
			// Standard launcher flags: start the activity in its own task and reset that task if
			// needed when it is brought forward.
			application.setActivity(componentName,
					Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			cache.put(componentName, application);
			appInfoList.add(application);
			sort(appInfoList, new ApplicationInfoComparator());
		}
		return application;
	}

	/**
	 * Reloads title and icon into the existing object and stores it again under its key; the list
	 * holds the same object, so it sees the new title, but its order may be stale and callers
	 * resort.
	 */
	private void updateAndCacheApplicationInfo(PackageManager packageManager,
			ResolveInfo info, ApplicationInfo applicationInfo) {
		updateApplicationInfoTitleAndIcon(packageManager, info, applicationInfo);
		final ComponentName componentName = new ComponentName(info.activityInfo.applicationInfo.packageName,
				info.activityInfo.name);
		mAppInfoCache.put(componentName, applicationInfo);
	}

	private static void updateApplicationInfoTitleAndIcon(
			PackageManager packageManager, ResolveInfo info,
			ApplicationInfo application) {
		// A null label falls back to the activity class name, and every refresh clears the
		// filtered flag.
		application.title = info.loadLabel(packageManager);
		if (application.title == null) {
			application.title = info.activityInfo.name;
		}
		application.icon = info.activityInfo.loadIcon(packageManager);
		application.filtered = false;
	}

	/**
	 * Returns a new list, never null: the activities answering queryIntent whose activity package
	 * equals packageName, empty when the query returns null or nothing matches; packageName must
	 * not be null.
	 */
	public static List<ResolveInfo> findActivitiesForPackage(PackageManager packageManager, String packageName,
			Intent queryIntent) {
		List<ResolveInfo> apps = packageManager.queryIntentActivities(queryIntent, 0);
		final List<ResolveInfo> matches = new ArrayList<ResolveInfo>();
		if (apps != null) {
			int count = apps.size();

			for (int i = 0; i < count; i++) {
				ResolveInfo info = apps.get(i);
				final ActivityInfo activityInfo = info.activityInfo;
				if (!packageName.equals(activityInfo.packageName)) {
					continue;
				}
				matches.add(info);
			}
		}
		return matches;
	}

	/**
	 * Compares activity class names only, since callers have already filtered by package; an empty
	 * list gives false.
	 */
	private static boolean hasComponent(List<ResolveInfo> infos,
			ComponentName componentNameToMatch) {
		final String className = componentNameToMatch.getClassName();
		boolean matched = false;
		for (ResolveInfo info : infos) {
			final ActivityInfo activityInfo = info.activityInfo;
			if (activityInfo.name.equals(className)) {
				matched = true;
				break;
			}
		}
		return matched;
	}

	private ApplicationInfo findApplicationInfo(String packageName,
			String className) {
		ApplicationInfo info = null;
		// Returns null when the cache is empty or holds no entry for this package and class.
		if (mAppInfoCache != null && mAppInfoCache.size() != 0) {
			final ComponentName cmpName = new ComponentName(packageName,
					className);
			info = mAppInfoCache.get(cmpName);
		}
		return info;
	}

	/**
	 * Returns null for a null package name or an empty cache; otherwise a new, possibly empty list
	 * of entries whose intent component belongs to the package, skipping entries without an intent
	 * or component.
	 */
	private List<ApplicationInfo> findApplicationInfos(String packageName) {
		List<ApplicationInfo> infos = null;
		if (packageName != null) {
			if (mAppInfoCache != null && mAppInfoCache.size() != 0) {
				final List<ApplicationInfo> appInfoList = mAppInfoList;
				infos = new ArrayList<ApplicationInfo>();
				for (ApplicationInfo info : appInfoList) {
					final Intent intent = info.intent;
					if (intent != null) {
						final ComponentName cmpName = intent.getComponent();
						if (cmpName != null) {
							if (packageName.equals(cmpName.getPackageName())) {
								infos.add(info);
							}
						}
					}
				}
			}
		}
		return infos;
	}
	
    /**
     * Creates an entry for each enabled activity not yet cached and refreshes title and icon of
     * those that are; since both branches set changed, the result is true exactly when
     * enabledActivities is not empty.
     */
    private boolean addEnabledAndUpdateActivities(final PackageManager packageManager,
            final List<ResolveInfo> enabledActivities) {
        final List<ApplicationInfo> add = new ArrayList<ApplicationInfo>();
        final List<ApplicationInfo> list = mAppInfoList;
        final int count = enabledActivities.size();
        boolean changed = false;
        for (int i = 0; i < count; i++) {
            final ResolveInfo info = enabledActivities.get(i);
            final ApplicationInfo app = findApplicationInfo(
            		info.activityInfo.applicationInfo.packageName,
            		info.activityInfo.name);
            if (app == null) {
                makeAndCacheApplicationInfo(packageManager, info);
                changed = true;
            } else {
                updateAndCacheApplicationInfo(packageManager, info, app);
                changed = true;
            }
        }
        return changed;
    }
    
    /**
     * Drops every cached entry of the package whose activity class is no longer among
     * enabledActivities; each entry's intent and component must be non-null here.
     */
    private boolean removeDisabledActivities(String packageName,
            final List<ResolveInfo> enabledActivities) {
        final List<ApplicationInfo> list = mAppInfoList;
        final int count = list.size();
        final List<ApplicationInfo> dataChanged = new ArrayList<ApplicationInfo>();
        boolean hasChanged = false;

        for (int i = 0; i < count; i++) {
            final ApplicationInfo applicationInfo = list.get(i);
            final Intent intent = applicationInfo.intent;
			final ComponentName component = intent.getComponent();
            if (packageName.equals(component.getPackageName())) {
                if (!hasComponent(enabledActivities, component)) {
                    dataChanged.add(applicationInfo);
					hasChanged = true;
                }
            }
        }

		// This second pass also catches entries held in the map but not in the list; an entry
		// found by both passes is collected twice, and the second removal simply finds nothing.
		Collection<ApplicationInfo> infos = mAppInfoCache.values(); 
		for (ApplicationInfo info : infos) {
			final Intent intent = info.intent;
			final ComponentName component = intent.getComponent();
			if (packageName.equals(component.getPackageName())) {
				if (!hasComponent(enabledActivities, component)) {
					dataChanged.add(info);
					hasChanged = true;
				}
			}
		}
            
        // Removal waits until both scans are done so neither the list nor the map's values view is
        // changed while being iterated.
        final HashMap<ComponentName, ApplicationInfo> cache = mAppInfoCache;
        for (ApplicationInfo info : dataChanged) {
            list.remove(info);
            cache.remove(info.intent.getComponent());
        }

        return hasChanged;
    }
    
    /**
     * Adds entries for the package's activities that are not cached yet and leaves existing ones
     * as they are; a null or empty package name is ignored.
     */
    public synchronized void addPackage(Context context, String packageName) {
    	if (packageName != null && packageName.length() > 0) {
    		final PackageManager packageManager = context.getPackageManager();
    		List<ResolveInfo> infos = findActivitiesForPackage(packageManager, packageName, mBaseIntent);
    		if (infos.size() > 0) {
				final List<ApplicationInfo> appInfoList = mAppInfoList;

				for (ResolveInfo info : infos) {
					makeAndCacheApplicationInfo(packageManager, info);
				}

				sort(appInfoList, new ApplicationInfoComparator());
    		}
    	}
    }
    
    /**
     * Returns null when the cache is empty or the package name is null or empty, otherwise the
     * entries removed, possibly none; matches are collected first so removing them does not shift
     * the indices of the scan.
     */
    public synchronized List<ApplicationInfo> removePackage(Context context, String packageName) {
    	List<ApplicationInfo> removed = null;
    	if (mAppInfoCache != null && mAppInfoCache.size() != 0) {
    		if (packageName != null && packageName.length() > 0) {
    			final List<ApplicationInfo> appInfoList = mAppInfoList;
    			removed = new ArrayList<ApplicationInfo>();
				final int count = appInfoList.size();

				for (int i = 0; i < count; i++) {
					final ApplicationInfo applicationInfo = appInfoList.get(i);
					// Only the package name matters here, not the class name
					final Intent intent = applicationInfo.intent;
					final ComponentName component = intent.getComponent();
					if (packageName.equals(component.getPackageName())) {
						removed.add(applicationInfo);
					}
				}

				final HashMap<ComponentName, ApplicationInfo> cache = mAppInfoCache;
				for (ApplicationInfo info : removed) {
					appInfoList.remove(info);
					cache.remove(info.intent.getComponent());
				}

				if (removed.size() > 0) {
					sort(appInfoList, new ApplicationInfoComparator());
				} 
    		}
    	}
    	return removed;
    }
    	
    /**
     * Refreshes title and icon of already cached activities only: new activities are not added and
     * vanished ones are not removed, which is what syncPackage does.
     */
    public synchronized void updatePackage(Context context, String packageName) {
    	if (packageName != null && packageName.length() > 0) {
    		final PackageManager packageManager = context.getPackageManager();
    		final List<ApplicationInfo> appInfoList = mAppInfoList;
    		List<ResolveInfo> infos = findActivitiesForPackage(packageManager, packageName, mBaseIntent);
    		final int count = infos.size();
    		boolean changed = false;
    		for (int i = 0; i < count; i++) {
    			ResolveInfo info = infos.get(i);
                ApplicationInfo app = findApplicationInfo(
                		info.activityInfo.applicationInfo.packageName,
                		info.activityInfo.name);

                if (app != null) {
                    updateAndCacheApplicationInfo(packageManager, info, app);
                    changed = true;
                }
    		}
    		if (changed) {
    			sort(appInfoList, new ApplicationInfoComparator());
    		}
    	}
    }
    
    /**
     * Brings the package's entries in line with what the PackageManager reports now: stale ones
     * are removed, current ones added or refreshed. When the query finds no activity at all
     * nothing changes, so dropping a whole package goes through removePackage.
     */
    public synchronized void syncPackage(Context context, String packageName) {
    	if (packageName != null && packageName.length() > 0) {
    		final PackageManager packageManager = context.getPackageManager();
    		final List<ResolveInfo> infos = findActivitiesForPackage(packageManager, packageName, mBaseIntent);
            final List<ApplicationInfo> appInfoList = mAppInfoList;
    		
    		if (infos.size() > 0) {
                final boolean removed = removeDisabledActivities(packageName, infos);
                final boolean changed = addEnabledAndUpdateActivities(context.getPackageManager(), infos);    			
                if (changed || removed) {
                	sort(appInfoList, new ApplicationInfoComparator());
                }
    		}
    	}
    }
    
    /**
     * Empties both structures together so map and list stay consistent.
     */
    public synchronized void dropApplicationCache() {
        mAppInfoList.clear();
        mAppInfoCache.clear();
    }

    /**
     * Detaches each icon from the object registered as its drawable callback, typically a view, so
     * the cached drawables stop referring to it.
     */
    public synchronized void clearCallbackForDrawables() {
    	for (ApplicationInfo applicationInfo : mAppInfoList) {
    		if (applicationInfo.icon != null) {
    			applicationInfo.icon.setCallback(null);
    		}
    	}
    }

    public synchronized ApplicationInfo getApplicationInfo(String packageName, String className) {
    	return findApplicationInfo(packageName, className);
    }

    /**
     * Same null results as findApplicationInfos.
     */
    public synchronized List<ApplicationInfo> getApplicationInfo(String packageName) {
    	return findApplicationInfos(packageName);
    }


	public synchronized int size() {
		return mAppInfoList.size();
	}

    /**
     * Returns the internal list itself, so later adds, removals and sorts through this cache show
     * up in it.
     */
    public synchronized List<ApplicationInfo> getApplicationInfos() {
    	return mAppInfoList;
    }
    
}
