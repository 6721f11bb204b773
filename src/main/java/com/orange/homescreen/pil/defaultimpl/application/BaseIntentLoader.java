/*
 * Runs as a BaseRunnable: asks the PackageManager once for all activities matching mBaseIntent,
 * then hands each one to the shared ApplicationInfoCache through its synchronized method.
 * Subclasses only choose the intent, calling this constructor with null and assigning mBaseIntent
 * afterwards. isStopped is checked before the loop and before each item, so a stop request ends
 * the run early while entries already added stay cached.
 */
package com.orange.homescreen.pil.defaultimpl.application;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.util.Log;

import com.orange.common.utils.BaseRunnable;

import java.util.List;

/**
 * Queries the activities matching the given intent and caches their
 * application infos.
 */
public class BaseIntentLoader extends BaseRunnable {

    protected ApplicationInfoCache mAppInfoCache;
    protected Context mContext;
    protected Intent mBaseIntent;
	private Handler mHandler = new Handler();
		
	public BaseIntentLoader(Context context, ApplicationInfoCache appInfoCache, Intent baseIntent) {
		mContext = context;
		mAppInfoCache = appInfoCache;
		mBaseIntent = baseIntent;
	}
	
	private void printActivityInfo(ActivityInfo info) {
    	if (info != null) {
    		Log.d(getClass().getSimpleName(), String.format("ActivityInfo(0x%08x): pkgName(%s), name(%s)",
    				info.hashCode(), info.packageName, info.name));
   		}
    }
	
	@Override
	protected void onRun() {
		// Context, cache and intent must all be set; a subclass that never assigns mBaseIntent
		// loads nothing.
		if (mContext != null && mAppInfoCache != null && mBaseIntent != null) {
			final PackageManager packageManager = mContext.getPackageManager();
			final List<ResolveInfo> apps = packageManager.queryIntentActivities(mBaseIntent, 0);
			if (apps != null && !isStopped()) {
				int count = apps.size();
				final ApplicationInfoCache applicationInfoCache = mAppInfoCache;
				for (int i = 0; i < count && !isStopped(); i++) {
					ResolveInfo info = apps.get(i);
					applicationInfoCache.makeAndCacheApplicationInfoSynced(packageManager, info);
				}
			}
		}
	}

	@Override
	protected void onFinished() {
	}

	@Override
	protected void onStopped() {
	}

	private final void runOnUiThread(Runnable action) {
		if (mHandler != null) {
			mHandler.post(action);
		}
	}

}
