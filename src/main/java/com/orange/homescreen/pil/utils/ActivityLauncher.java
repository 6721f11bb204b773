/*
 * Static helpers that start activities and turn a missing activity or a permission denial into a
 * log warning. Most variants funnel into one private launch() that adds flags to the intent and
 * then starts it. The variants that take only an intent use the stored context, so setContext()
 * must have been called first, or the start fails on a null context. A handler, when given, hears
 * of each caught failure after it has been logged.
 */
package com.orange.homescreen.pil.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Starts activities over the stored context. A missing activity or a permission denial is caught,
 * as MainActivity.startActivitySafely does, and handed to the handler when one is given.
 */
public class ActivityLauncher {

	public interface OnExceptionHandler {
		void onException(Intent intent, Exception e);
	}

	/**
	 * Stays null until setContext() is called.
	 */
	private static Context sContext = null;

	public static synchronized void setContext(Context context) {
		sContext = context;
	}

	public static void launchActivity(Intent intent) {
		// FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an Activity.
		launchActivity(sContext, intent, Intent.FLAG_ACTIVITY_NEW_TASK, null);
	}

	public static void launchActivity(Context context, Intent intent) {
		launchActivity(context, intent, Intent.FLAG_ACTIVITY_NEW_TASK, null);
	}

	public static void launchActivity(Intent intent, OnExceptionHandler handler) {
		launchActivity(sContext, intent, Intent.FLAG_ACTIVITY_NEW_TASK, handler);
	}

	public static void launchActivityWithTaskReset(Intent intent) {
		// Also brings an existing task back to its initial state when the system judges that
		// needed.
		launchActivity(sContext, intent, Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, null);
	}

	/**
	 * Adds nothing to launchActivityWithTaskReset; the chooser intent is started with the same
	 * flags.
	 */
	public static void launchWallpaperActivityWithTaskReset(Intent chooser) {
		launchActivityWithTaskReset(chooser);
	}

	/**
	 * Launches the intent with the flags the caller gave it, none added.
	 */
	public static void launchActivity2(Intent intent) {
		// Adding flags 0 leaves the intent's flags unchanged.
		launchActivity(sContext, intent, 0, null);
	}

	/**
	 * There is no handler here; a failure is only logged.
	 */
	public static void launchActivityForResult(Activity activity, Intent intent, int requestCode) {
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Log.w(ActivityLauncher.class.getSimpleName(), e);
		} catch (SecurityException e) {
			Log.w(ActivityLauncher.class.getSimpleName(), e);
		}
	}

	private static void launchActivity(Context context, Intent intent, int flags, OnExceptionHandler handler) {
		// addFlags changes the caller's intent, so the flags stay on it if it is reused.
		intent.addFlags(flags);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			onException(intent, e, handler);
		} catch (SecurityException e) {
			onException(intent, e, handler);
		}
	}

	private static void onException(Intent intent, Exception e, OnExceptionHandler handler) {
		// The warning is logged before the handler runs, so a failure is logged even when there is
		// no handler.
		Log.w(ActivityLauncher.class.getSimpleName(), e);
		if (handler != null) {
			handler.onException(intent, e);
		}
	}
}
