/*
 * Keeps three lists of installed components: the application cache built with a null intent,
 * activities answering ACTION_CREATE_SHORTCUT, and, only when the folder feature is on at
 * construction, activities answering the live-folder action. Each list lives in an
 * ApplicationInfoCache filled by its own background loader thread. A reload stops and joins the
 * previous loader, drops the cache and starts a new thread. When a loader finishes, its onFinished
 * copies the cache into a buffer list, sets the loaded flag and posts a notification to the
 * ApplicationMonitor through a Handler. After onInitialize, a package broadcast receiver patches
 * every cache, rebuilds the buffers and notifies the monitor with a bundle describing the change.
 */
package com.orange.homescreen.pil.defaultimpl;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.util.Log;

import com.orange.common.utils.BaseRunnable;
import com.orange.homescreen.pil.ApplicationsInterface;
import com.orange.homescreen.pil.PILMonitorManager;
import com.orange.homescreen.pil.base.BasePILInterfaceImpl;
import com.orange.homescreen.pil.base.BasePILMonitor;
import com.orange.homescreen.pil.defaultimpl.application.ApplicationInfoCache;
import com.orange.homescreen.pil.defaultimpl.application.ApplicationMonitor;
import com.orange.homescreen.pil.defaultimpl.application.ApplicationsLoader;
import com.orange.homescreen.pil.defaultimpl.application.LiveFoldersLoader;
import com.orange.homescreen.pil.defaultimpl.application.ShortcutItemsLoader;
import com.orange.homescreen.pil.utils.ActivityLauncher;
import com.orange.homescreen3x.settings.Features;

import java.util.ArrayList;
import java.util.List;

public class ApplicationsInterfaceImpl extends BasePILInterfaceImpl implements ApplicationsInterface {
    /**
     * Upper bound on each join in stopAndWait: a loader that has not ended within 5000 ms is left
     * to finish alone, and the reload continues anyway.
     */
    private static final long APPLICATION_NOT_RESPONDING_TIMEOUT = 5 * 1000; // 5 seconds

    /**
     * Current loader of each kind, or null when none is pending; its onFinished sets the field
     * back to null.
     */
    private ApplicationsLoader mApplicationsLoader;
    private ShortcutItemsLoader mShortcutItemsLoader;
    private LiveFoldersLoader mLiveFoldersLoader;

    /**
     * Thread running the matching loader, kept so that stopAndWait can join it; it is cleared
     * together with the loader.
     */
    private Thread mApplicationsLoaderThread;
    private Thread mShortcutItemsLoaderThread;
    private Thread mLiveFoldersLoaderThread;

    /**
     * Set to true in onFinished only after the buffer is built, and set to false by every reload
     * and by abortLoaders; the getters return null while a flag is false.
     */
    private boolean mApplicationsLoaded;
    private boolean mShortcutItemsLoaded;
    private boolean mLiveFoldersLoaded;

    /**
     * The live-folder cache is created only when the folder feature is on in the constructor, so
     * it can stay null; every folder path tests both the feature and the reference.
     */
    private ApplicationInfoCache mAppInfoCache;
    private ApplicationInfoCache mShortcutItemsInfoCache;
    private ApplicationInfoCache mLiveFoldersInfoCache;

    /**
     * Snapshots of the cache contents handed to callers; they are replaced by new lists rather
     * than changed in place, and null before the first load.
     */
    private List<ApplicationInfo> mAppInfoBuffer = null;
    private List<ApplicationInfo> mShortcutItemsInfoBuffer = null;
    private List<ApplicationInfo> mLiveFoldersInfoBuffer = null;

    /**
     * Registered in onInitialize for package added, removed and changed broadcasts; it patches
     * each existing cache in place instead of reloading it.
     */
    private BroadcastReceiver sAppReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    final String action = intent.getAction();
                    // The data is a package: URI, so its scheme-specific part is the bare package
                    // name; for example, package:com.example.app gives com.example.app.
                    String packageName = intent.getData().getSchemeSpecificPart();
                    // During an upgrade the platform sends REMOVED and then ADDED, both with
                    // EXTRA_REPLACING true, so the removal is ignored and the add is treated as an
                    // update.
                    final boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

                    Log.d(getClass().getSimpleName(), String.format("onReceive(): intent(%s)", intent));

                    ApplicationChangedListener.ApplicationChangedBundle bundle = new ApplicationChangedListener.ApplicationChangedBundle();
                    bundle.changedPackageName = packageName;

                    Log.d(getClass().getSimpleName(), String.format("onReceive(): changedPackageName(%s)", bundle.changedPackageName));

                    // Each cache field is read once into a local, so every test and call in this
                    // pass uses the same references.
                    ApplicationInfoCache appCache = mAppInfoCache;
                    ApplicationInfoCache shortcutCache = mShortcutItemsInfoCache;
                    ApplicationInfoCache folderCache = mLiveFoldersInfoCache;

                    // CHANGED, for example when components of the package are enabled or disabled,
                    // asks each cache to resync that package.
                    if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) { // sync
                        if (appCache != null) {
                            appCache.syncPackage(context, packageName);
                        }
                        if (shortcutCache != null) {
                            shortcutCache.syncPackage(context, packageName);
                        }
                        if (Features.getBoolean("ohs.features.enable_folder") &&
                                folderCache != null) {
                            folderCache.syncPackage(context, packageName);
                        }

                        bundle.changedAction = ApplicationChangedListener.ACTION_CHANGE_PACKAGE;
                    } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                        // A removal that is part of a replace touches no cache and leaves
                        // bundle.changedAction at its default; the following replacing ADDED does
                        // the update.
                        if (! replacing) {
                            // Entries dropped from all three caches are gathered here, so
                            // listeners get every removed item in changedExtra.
                            List<ApplicationInfo> removedInfos = new ArrayList<ApplicationInfo>();

                            if (appCache != null) {
                                List<ApplicationInfo> rlist = appCache.removePackage(context, packageName);
                                if (rlist != null) {
                                    removedInfos.addAll(rlist);
                                }
                            }
                            if (shortcutCache != null) {
                                List<ApplicationInfo> rlist = shortcutCache.removePackage(context, packageName);
                                if (rlist != null) {
                                    removedInfos.addAll(rlist);
                                }
                            }
                            if (Features.getBoolean("ohs.features.enable_folder") &&
                                    folderCache != null) {
                                List<ApplicationInfo> rlist = folderCache.removePackage(context, packageName);
                                if (rlist != null) {
                                    removedInfos.addAll(rlist);
                                }
                            }

                            bundle.changedAction = ApplicationChangedListener.ACTION_REMOVE_PACKAGE;
                            bundle.changedExtra = removedInfos;
                        }
                    } else {
                        if (! replacing) {
                            if (appCache != null) {
                                appCache.addPackage(context, packageName);
                            }
                            if (shortcutCache != null) {
                                shortcutCache.addPackage(context, packageName);
                            }
                            if (Features.getBoolean("ohs.features.enable_folder") &&
                                    folderCache != null) {
                                folderCache.addPackage(context, packageName);
                            }

                            bundle.changedAction = ApplicationChangedListener.ACTION_ADD_PACKAGE;
                        } else {
                            if (appCache != null) {
                                appCache.updatePackage(context, packageName);
                            }
                            if (shortcutCache != null) {
                                shortcutCache.updatePackage(context, packageName);
                            }
                            if (Features.getBoolean("ohs.features.enable_folder") &&
                                    folderCache != null) {
                                folderCache.updatePackage(context, packageName);
                            }

                            bundle.changedAction = ApplicationChangedListener.ACTION_UPDATE_PACKAGE;
                        }
                    }
                    // Buffers are rebuilt as new copies, so lists already handed out by the
                    // getters do not change under their holders. The live-folder buffer is guarded
                    // because its cache exists only when the feature was enabled at construction
                    // (an activity that starts the PIL before loading the features builds none).
                    createApplicationsBuffer();
                    createShortcutItemsBuffer();
                    if (Features.getBoolean("ohs.features.enable_folder") && folderCache != null) {
                        createLiveFoldersBuffer();
                    }

                    // Listeners are reached only when getMonitor returns a registered
                    // ApplicationMonitor, normally one created earlier by getApplicationsMonitor.
                    if (bundle != null) {
                        BasePILMonitor pilmon = PILMonitorManager.getMonitor(ApplicationMonitor.class);
                        if (pilmon != null) {
                            pilmon.notifyListeners(bundle);
                        }
                    }
                }
            };

    private BroadcastReceiver mAppReceiver = null;

    /**
     * The shortcut and live-folder caches are restricted by their creation intents; the
     * application cache gets a null intent.
     */
    public ApplicationsInterfaceImpl() {
        mAppInfoCache = new ApplicationInfoCache(null);
        mShortcutItemsInfoCache = new ApplicationInfoCache(new Intent(Intent.ACTION_CREATE_SHORTCUT));
        if (Features.getBoolean("ohs.features.enable_folder")) {
            mLiveFoldersInfoCache = new ApplicationInfoCache(new Intent("android.intent.action.CREATE_LIVE_FOLDER"));
        }
    }

    @Override
    public void onInitialize(Context context) {
        super.onInitialize(context);

        // Filter for the package receiver registered below.
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry a package: URI as data; a filter without a data scheme matches
        // no intent that has data, so this line is required.
        intentFilter.addDataScheme("package");

        // The low priority places this receiver after receivers of higher priority when the
        // broadcast is delivered in order.
        intentFilter.setPriority(IntentFilter.SYSTEM_LOW_PRIORITY);
        // mAppReceiver marks the registration, so finalize unregisters once and then clears it.
        mAppReceiver = sAppReceiver;
        if (mAppReceiver != null) {
            context.registerReceiver(mAppReceiver, intentFilter);
        }
    }

    /**
     * Clears the drawable callbacks on each cache that exists, and on the folder cache only while
     * the feature is on.
     */
    @Override
    public void onReload(Context context) {
        super.onReload(context);

        if (mAppInfoCache != null) {
            mAppInfoCache.clearCallbackForDrawables();
        }
        if (mShortcutItemsInfoCache != null) {
            mShortcutItemsInfoCache.clearCallbackForDrawables();
        }
        if (Features.getBoolean("ohs.features.enable_folder") && mLiveFoldersInfoCache != null) {
            mLiveFoldersInfoCache.clearCallbackForDrawables();
        }
    }

    /**
     * Starts all loaders under this object's lock; each reload first stops its own earlier loader,
     * so calling preload again restarts rather than stacks threads.
     */
    @Override
    synchronized public void preload(Context context) {
        if (context != null) {
            reloadApplications(context);
            reloadShortcutItems(context);
            if (Features.getBoolean("ohs.features.enable_folder")) {
                reloadLiveFolders(context);
            }
        }
    }

    /**
     * An explicit lifecycle hook with a Context argument, not the no-argument Object.finalize.
     * unregisterReceiver throws when the receiver is not registered, so the failure is caught and
     * only printed.
     */
    @Override
    public void finalize(Context context) {
        super.finalize(context);
        if (context != null) {
            if (mAppReceiver != null) {
                try {
                    context.unregisterReceiver(mAppReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mAppReceiver = null;
            }
        }
    }

    /**
     * Order matters: the old loader is stopped before the cache is dropped, and the buffer and
     * flag are cleared so getters return null until the new loader finishes. The method returns
     * false without a context or a cache, and true once a loader has started.
     */
    @Override
    synchronized public boolean reloadApplications(Context context) {
        boolean result;
        if (context == null || mAppInfoCache == null) {
            result = false;
        } else {
            stopAndWaitForApplicationsLoader();
            mAppInfoCache.dropApplicationCache();
            mAppInfoBuffer = null;
            mApplicationsLoaded = false;
            startApplicationsLoader(context, mAppInfoCache);
            result = true;
        }
        return result;
    }

    /**
     * Same steps as reloadApplications, but the finished loader broadcasts
     * ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE instead of ACTION_APPLICATION_LOADED.
     */
    synchronized public boolean reloadApplicationsForSDCardAppUnavailable(Context context) {
        boolean result;
        if (context == null || mAppInfoCache == null) {
            result = false;
        } else {
            stopAndWaitForApplicationsLoader();
            mAppInfoCache.dropApplicationCache();
            mAppInfoBuffer = null;
            mApplicationsLoaded = false;
            startApplicationsLoader(context, mAppInfoCache, ApplicationChangedListener.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
            result = true;
        }
        return result;
    }
    /**
     * Same steps, with ACTION_EXTERNAL_APPLICATIONS_AVAILABLE as the completion action.
     */
    synchronized public boolean reloadApplicationsForSDCardAppAvailable(Context context) {
        boolean result;
        if (context == null || mAppInfoCache == null) {
            result = false;
        } else {
            stopAndWaitForApplicationsLoader();
            mAppInfoCache.dropApplicationCache();
            mAppInfoBuffer = null;
            mApplicationsLoaded = false;
            startApplicationsLoader(context, mAppInfoCache, ApplicationChangedListener.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
            result = true;
        }
        return result;
    }

    @Override
    synchronized public List<ApplicationInfo> getApplications(Context context) {
        // Returns null for a null context or while loading; otherwise it returns the current
        // buffer snapshot, which later changes replace rather than modify.
        return (context == null) ? null : ((! mApplicationsLoaded) ? null : mAppInfoBuffer);
    }

    @Override
    synchronized public ApplicationInfo getApplicationInfo(String packageName, String name) {
        // Looks in the cache itself rather than the buffer, by package name and class name.
        return mAppInfoCache == null ? null : mAppInfoCache.getApplicationInfo(packageName, name);
    }

    @Override
    public List<ApplicationInfo> getApplicationInfo(String packageName) {
        // All cache entries for one package, read from the cache rather than the buffer.
        return mAppInfoCache == null ? null : mAppInfoCache.getApplicationInfo(packageName);
    }

    @Override
    synchronized public boolean isApplicationsLoaded() {
        return mApplicationsLoaded;
    }

    @Override
    public List<ApplicationInfo> getShortcutItems(Context context) {
        // Same rule as getApplications: null for a null context or until the shortcut loader has
        // finished.
        return (context == null) ? null : ((! mShortcutItemsLoaded) ? null : mShortcutItemsInfoBuffer);
    }

    @Override
    public boolean isShortcutItemsLoaded() {
        return mShortcutItemsLoaded;
    }

    @Override
    public boolean reloadShortcutItems(Context context) {
        boolean result;
        if (context == null || mShortcutItemsInfoCache == null) {
            result = false;
        } else {
            stopAndWaitForShortcutItemsLoader();
            mShortcutItemsInfoCache.dropApplicationCache();
            mShortcutItemsInfoBuffer = null;
            mShortcutItemsLoaded = false;
            startShortcutItemsLoader(context, mShortcutItemsInfoCache);
            result = true;
        }
        return result;
    }

    @Override
    public boolean reloadLiveFolders(Context context) {
        boolean result;
        if (context == null || mLiveFoldersInfoCache == null) {
            result = false;
        } else {
            stopAndWaitForLiveFoldersLoader();
            mLiveFoldersInfoCache.dropApplicationCache();
            mLiveFoldersInfoBuffer = null;
            mLiveFoldersLoaded = false;
            startLiveFoldersLoader(context, mLiveFoldersInfoCache);
            result = true;
        }
        return result;
    }

    @Override
    public List<ApplicationInfo> getLiveFolders(Context context) {
        // Returns the buffer without checking the context or the loaded flag, so it is null before
        // the first folder load.
        return mLiveFoldersInfoBuffer;
    }

    @Override
    public boolean isLiveFoldersLoaded() {
        return mLiveFoldersLoaded;
    }

    @Override
    public boolean isInstalledOnSDCard(ResolveInfo rInfo) {
        // Always reports that the component is not on external storage.
        return false;
    }

    @Override
    public void launchApplication(Context context, ApplicationInfo info) {
        if (info != null) {
            Intent launchIntent = new Intent(info.intent);
            if (launchIntent != null) {
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                ActivityLauncher.launchActivity(context, launchIntent);
            }
        }
    }

    @Override
    public Intent getCreateShortcutIntentForApplication(Context context, ApplicationInfo info) {
        Intent intent = null;

        if (info == null) {
            intent = null;
        } else {
            intent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
            if (intent == null) {
                intent = null;
            } else {
                ComponentName compName = info.getComponentName();
                if (compName == null) {
                    intent = null;
                } else {
                    String pkg = compName.getPackageName();
                    String cls = compName.getClassName();
                    if (pkg == null || cls == null) {
                        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, info.title);
                    } else {
                        intent.setClassName(pkg, cls);
                    }
                }
            }
        }
        return intent;
    }

    @Override
    public Intent getCreateLiveFolderIntentForApplication(Context context, ApplicationInfo info) {
        Intent intent = null;

        if (info == null) {
            intent = null;
        } else {
            intent = new Intent("android.intent.action.CREATE_LIVE_FOLDER");
            if (intent == null) {
                intent = null;
            } else {
                ComponentName compName = info.getComponentName();
                if (compName == null) {
                    intent = null;
                } else {
                    String pkg = compName.getPackageName();
                    String cls = compName.getClassName();
                    if (pkg == null || cls == null) {
                        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, info.title);
                    } else {
                        intent.setClassName(pkg, cls);
                    }
                }
            }
        }
        return intent;
    }

    @Override
    public BasePILMonitor getApplicationsMonitor(Context context) {
        BasePILMonitor monitor = PILMonitorManager.getMonitor(ApplicationMonitor.class);
        if (monitor == null) {
            monitor = new ApplicationMonitor(context);
            PILMonitorManager.registerMonitor(monitor);
        }
        return monitor;
    }

    @Override
    public BasePILMonitor getSDCardAppsMonitor(Context context) {
        // No external-storage monitor is provided, so callers get null.
        return null;
    }

    // INTERNAL

    synchronized private void stopAndWaitForApplicationsLoader() {
        stopAndWait(mApplicationsLoader, mApplicationsLoaderThread);
    }

    synchronized private void stopAndWaitForShortcutItemsLoader() {
        stopAndWait(mShortcutItemsLoader, mShortcutItemsLoaderThread);
    }

    synchronized private void stopAndWaitForLiveFoldersLoader() {
        stopAndWait(mLiveFoldersLoader, mLiveFoldersLoaderThread);
    }

    /**
     * Takes the loader and its thread as read by the caller, since a loader's completion hook
     * clears those fields without the lock.
     */
    private static void stopAndWait(BaseRunnable loader, Thread loaderThread) {
        // Only a loader that is still running is stopped and joined. An interrupt during the join
        // is swallowed, and the caller continues as if the wait had ended.
        if (loader != null) {
            if (loader.isRunning()) {
                loader.stop();
                try {
                    if (loaderThread != null) {
                        loaderThread.join(APPLICATION_NOT_RESPONDING_TIMEOUT);
                    }
                } catch (InterruptedException ie) {
                }
            }
        }
    }

    /**
     * Copies the cache's current list into a new ArrayList; the previous buffer is left unchanged
     * for anyone still holding it.
     */
    private void createApplicationsBuffer() {
        mAppInfoBuffer = new ArrayList<ApplicationInfo>(mAppInfoCache.getApplicationInfos());
    }

    private void createShortcutItemsBuffer() {
        mShortcutItemsInfoBuffer = new ArrayList<ApplicationInfo>(mShortcutItemsInfoCache.getApplicationInfos());
    }

    /**
     * Callers reach this only when the folder cache exists: the receiver tests it, and the folder
     * loader is started only with a non-null cache.
     */
    private void createLiveFoldersBuffer() {
        mLiveFoldersInfoBuffer = new ArrayList<ApplicationInfo>(mLiveFoldersInfoCache.getApplicationInfos());
    }


    /**
     * Normal loads announce ACTION_APPLICATION_LOADED when they finish.
     */
    synchronized private void startApplicationsLoader(Context context, ApplicationInfoCache cache) {
        startApplicationsLoader(context, cache, ApplicationChangedListener.ACTION_APPLICATION_LOADED);
    }

    /**
     * Stops any running loader again, because this can be called directly and two loaders must not
     * fill one cache. The thread runs at MAX_PRIORITY.
     */
    synchronized private void startApplicationsLoader(Context context, ApplicationInfoCache cache, int broadcastAction) {
        if (context != null && cache != null) {
            stopAndWaitForApplicationsLoader();
            mApplicationsLoader = new ApplicationsLoaderExt(context, cache, broadcastAction);
            mApplicationsLoaderThread = new Thread(mApplicationsLoader, "Applications Loader");
            mApplicationsLoaderThread.setPriority(Thread.MAX_PRIORITY);
            mApplicationsLoaderThread.start();
        }
    }

    synchronized private void startShortcutItemsLoader(Context context, ApplicationInfoCache cache) {
        if (context != null && cache != null) {
            stopAndWaitForShortcutItemsLoader();
            // The Handler is a field initializer, so it is built on the thread that calls this
            // method and binds to that thread's Looper; the completion post therefore runs there,
            // not on the loader thread.
            mShortcutItemsLoader = new ShortcutItemsLoader(context, cache) {
                private Handler mHandler = new Handler();

                @Override
                protected void onFinished() {
                    super.onFinished();
                    // The buffer is built before the flag is set, so a caller that sees the flag
                    // as true also finds a buffer.
                    createShortcutItemsBuffer();
                    mShortcutItemsLoaded = true;
                    // Listeners are notified from the Handler's thread rather than from inside the
                    // loader.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            BasePILMonitor monitor = getApplicationsMonitor(mContext);
                            if (monitor != null) {
                                // Send a Message.
                                ApplicationChangedListener.ApplicationChangedBundle bundle = new ApplicationChangedListener.ApplicationChangedBundle();
                                bundle.changedAction = ApplicationChangedListener.ACTION_SHORTCUT_ITEMS_LOADED;
                                monitor.notifyListeners(bundle);
                            }
                        }
                    });
                    // Clearing both fields shows that no shortcut load is pending, so a later
                    // stopAndWait has nothing to stop.
                    mShortcutItemsLoader = null;
                    mShortcutItemsLoaderThread = null;
                }
            };
            // Named thread at maximum priority, started at once; it is joined by
            // stopAndWaitForShortcutItemsLoader.
            mShortcutItemsLoaderThread = new Thread(mShortcutItemsLoader, "ShortuctItems Loader");
            mShortcutItemsLoaderThread.setPriority(Thread.MAX_PRIORITY);
            mShortcutItemsLoaderThread.start();
        }
    }

    synchronized private void startLiveFoldersLoader(Context context, ApplicationInfoCache cache) {
        if (context != null && cache != null) {
            stopAndWaitForLiveFoldersLoader();
            // Same pattern as the shortcut loader, with ACTION_LIVE_FOLDERS_LOADED.
            mLiveFoldersLoader = new LiveFoldersLoader(context, cache) {
                private Handler mHandler = new Handler();

                @Override
                protected void onFinished() {
                    super.onFinished();
                    // The buffer is built before the flag is set, so a caller that sees the flag
                    // as true also finds a buffer.
                    createLiveFoldersBuffer();
                    mLiveFoldersLoaded = true;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            BasePILMonitor monitor = getApplicationsMonitor(mContext);
                            if (monitor != null) {
                                // Send a Message.
                                ApplicationChangedListener.ApplicationChangedBundle bundle = new ApplicationChangedListener.ApplicationChangedBundle();
                                bundle.changedAction = ApplicationChangedListener.ACTION_LIVE_FOLDERS_LOADED;
                                monitor.notifyListeners(bundle);
                            }
                        }
                    });
                    // Clearing both fields shows that no folder load is pending, so a later
                    // stopAndWait has nothing to stop.
                    mLiveFoldersLoader = null;
                    mLiveFoldersLoaderThread = null;
                }
            };
            mLiveFoldersLoaderThread = new Thread(mLiveFoldersLoader, "LiveFolders Loader");
            mLiveFoldersLoaderThread.setPriority(Thread.MAX_PRIORITY);
            mLiveFoldersLoaderThread.start();
        }
    }

    // Internal Classes
    private class ApplicationsLoaderExt extends ApplicationsLoader {
        /**
         * Built with the loader inside startApplicationsLoader, so it posts to that caller
         * thread's Looper.
         */
        private Handler mHandler = new Handler();
        /**
         * Completion action sent to listeners; the constructor overwrites the default, and the
         * SD-card reloads pass their own actions.
         */
        private int mAction = ApplicationChangedListener.ACTION_APPLICATION_LOADED;

        public ApplicationsLoaderExt(Context context, ApplicationInfoCache cache, int broadcastAction) {
            super(context, cache);
            mAction = broadcastAction;
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            // Same order as the other loaders: the buffer first, then the flag, then a posted
            // notification with mAction.
            createApplicationsBuffer();
            mApplicationsLoaded = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    BasePILMonitor monitor = getApplicationsMonitor(mContext);
                    if (monitor != null) {
                        // Send a Message.
                        ApplicationChangedListener.ApplicationChangedBundle bundle = new ApplicationChangedListener.ApplicationChangedBundle();
                        bundle.changedAction = mAction;
                        monitor.notifyListeners(bundle);
                    }
                }
            });
            // Clearing both fields shows that no application load is pending.
            mApplicationsLoader = null;
            mApplicationsLoaderThread = null;
        }
    }

    /**
     * Stops the running loaders without waiting for their threads and marks their data as not loaded.
     */
    /* package */ synchronized void abortLoaders() {
        // Clearing the loaded flag makes getApplications return null, even though the buffer from
        // the stopped run still exists.
        if (mApplicationsLoader != null && mApplicationsLoader.isRunning()) {
            mApplicationsLoader.stop(); // do not need to call join.
            mApplicationsLoaded = false;
        }
        if (mShortcutItemsLoader != null && mShortcutItemsLoader.isRunning()) {
            mShortcutItemsLoader.stop();
            mShortcutItemsLoaded = false;
        }
        // The folder loader is checked only while the feature is on, matching where it can have
        // been started.
        if (Features.getBoolean("ohs.features.enable_folder")) {
            if (mLiveFoldersLoader != null && mLiveFoldersLoader.isRunning()) {
                mLiveFoldersLoader.stop();
                mLiveFoldersLoaded = false;
            }
        }
    }

    @Override
    public Class getPILInterfaceClass() {
        return ApplicationsInterface.class;
    }
}
