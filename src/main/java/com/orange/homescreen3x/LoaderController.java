/*
 * Runs the app's loaders one after another. Each start method lazily creates its loader once,
 * overriding onFinish so that it clears the executing slot and starts the next queued loader;
 * tryToExecuteLoader either runs the requested loader now or queues it. The state lives in static
 * fields shared by all callers, and abortLoaders stops the current run, empties the queue and
 * discards the cached instances.
 */
package com.orange.homescreen3x;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;

public class LoaderController {

    /**
     * Cached loader instances, one per kind; repeat start requests for a kind reuse the same
     * object and its step list.
     */
    private static volatile AppsChangedReloader mAppsChangedReloader = null;
    private static volatile SIMCardChangedReloader mSIMCardChangedReloader = null;
    private static volatile OrientationChangedReloader mOrientationChangedReloader = null;
    private static volatile Initializer mInitializer = null;
    private static volatile RenameUpdateReloader mUpdateReloader = null;

    /**
     * Loader most recently started; the onFinish overrides set it back to null.
     */
    private static volatile ProgressLoader mExecutingloader = null;
    /**
     * FIFO queue of loaders waiting for the executing one to finish; pendingLoader keeps each
     * loader in it at most once.
     */
    private static volatile ArrayList<ProgressLoader> mPendingLoaders = new ArrayList<ProgressLoader>();

    /**
     * Drops the cached instances only; the executing loader and the queue are left as they are.
     */
    public static void reset() {
        mAppsChangedReloader = null;
        mSIMCardChangedReloader = null;
        mOrientationChangedReloader = null;
        mInitializer = null;
        mUpdateReloader = null;
    }

    public static void startRenameUpdateReloader(Activity hostActivity) {
        if (mUpdateReloader == null) {
            mUpdateReloader = new RenameUpdateReloader(hostActivity) {
                @Override
                protected void onFinish() {
                    // super.onFinish dismisses any dialog first; the slot is then cleared before
                    // the next queued loader is started, so that loader becomes the executing one.
                    super.onFinish();
                    finishLoaderExecution();
                    processPendingLoaders();

                }
            };
        }

        tryToExecuteLoader(mUpdateReloader);
    }

    public static void startAppsChangedReloader(Activity hostActivity) {
        if (mAppsChangedReloader == null) {
            mAppsChangedReloader = new AppsChangedReloader(hostActivity) {
                @Override
                protected void onFinish() {
                    super.onFinish();
                    finishLoaderExecution();
                    processPendingLoaders();

                }
            };
        }

        tryToExecuteLoader(mAppsChangedReloader);
    }

    public static void startSIMCardChangedReloader(Activity hostActivity) {
        if (mSIMCardChangedReloader == null) {
            mSIMCardChangedReloader = new SIMCardChangedReloader(hostActivity) {
                @Override
                protected void onFinish() {
                    super.onFinish();
                    finishLoaderExecution();
                    processPendingLoaders();
                }
            };
        }

        tryToExecuteLoader(mSIMCardChangedReloader);
    }

    public static void startOrientationChangedReloader(Activity hostActivity) {
        if (mOrientationChangedReloader == null) {
            mOrientationChangedReloader = new OrientationChangedReloader(hostActivity) {
                @Override
                protected void onFinish() {
                    super.onFinish();
                    finishLoaderExecution();
                    processPendingLoaders();
                }
            };
        }

        tryToExecuteLoader(mOrientationChangedReloader);
    }

    public static void startInitializer(Activity hostActivity) {
        if (mInitializer == null) {
            mInitializer = new Initializer(hostActivity) {
                @Override
                protected void onFinish() {
                    super.onFinish();
                    finishLoaderExecution();
                    processPendingLoaders();
                }
            };
        }

        tryToExecuteLoader(mInitializer);
    }

    /**
     * Stops the running loader only if it has not finished, then clears queue and caches so later
     * start calls construct new loaders with the current host activity.
     */
    public static void abortLoaders() {
        if (mExecutingloader != null) {
            if (!mExecutingloader.isFinised()) {
                mExecutingloader.stop();
            }
        }
        mPendingLoaders.clear();

        mAppsChangedReloader = null;
        mSIMCardChangedReloader = null;
        mOrientationChangedReloader = null;
        mInitializer = null;
        mUpdateReloader = null;
    }

    private static void tryToExecuteLoader(ProgressLoader loader) {
        if (loader != null) {
            Log.d(LoaderController.class.getSimpleName(), String.format("tryToExecuteLoader(): loader(%s), mExecutingloader(%s)", loader, mExecutingloader));
            // A finished loader still in the slot counts as idle, so the request runs immediately
            // instead of waiting.
            if (mExecutingloader == null || mExecutingloader.isFinised()) {
                executeLoader(loader);
            } else {
                pendingLoader(loader);
            }
        }
    }

    private static void pendingLoader(ProgressLoader loader) {
        if (loader != null) {
            Log.d(LoaderController.class.getSimpleName(), String.format("pendingLoader(): loader(%s), mPendingLoaders(%s)", loader, mPendingLoaders));
            // Removing before adding moves a re-requested loader to the back: queue [A, B] with A
            // requested again becomes [B, A].
            mPendingLoaders.remove(loader);
            mPendingLoaders.add(loader);
        }
    }

    private static void executeLoader(ProgressLoader loader) {
        if (loader != null) {
            Log.d(LoaderController.class.getSimpleName(), String.format("executeLoader(): loader(%s)", loader));
            mExecutingloader = loader;
            // The slot is set before triggerStart, so start requests made while this loader runs
            // are queued.
            loader.triggerStart();
        }
    }

    private static void finishLoaderExecution() {
        mExecutingloader = null;
    }

    private static void processPendingLoaders() {
        if (mPendingLoaders.size() > 0) {
            // Only the head is started; the rest wait for that loader's own onFinish to pull the
            // next one.
            ProgressLoader loader = mPendingLoaders.remove(0);
            executeLoader(loader);
        }
    }
}
