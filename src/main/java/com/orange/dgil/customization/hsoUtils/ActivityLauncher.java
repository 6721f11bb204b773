/*
 * Starts intents through one static context, which must be set with setContext before
 * launchActivity runs. A missing activity or a denied permission is logged, with the class's
 * simple name as tag, and then passed on. Any other exception propagates to the caller.
 */
package com.orange.dgil.customization.hsoUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Starts the gesture shortcuts over its own context, kept apart from the home screen's
 * launcher. A missing activity or a permission denial goes to the handler, not thrown.
 */
public class ActivityLauncher {

	/** The flags an application is launched with */
	public static final int LAUNCH_ACTIVITY_FLAGS = Intent.FLAG_ACTIVITY_NEW_TASK
			| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;

	public interface OnExceptionHandler {
		void onException(Intent intent, Exception e);
	}

	/**
	 * Shared by every launch; launchActivity reads it without locking.
	 */
	private static Context sContext = null;

	public static synchronized void setContext(Context context) {
		sContext = context;
	}

	public static void launchActivity(Intent intent, OnExceptionHandler handler) {
		// Only an activity can start another one in its own task
		if (!(sContext instanceof Activity)) {
			// The flag is added to the caller's intent object itself, so it is still there after
			// the call.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			sContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			onException(intent, e, handler);
		} catch (SecurityException e) {
			onException(intent, e, handler);
		}
	}

	private static void onException(Intent intent, Exception e, OnExceptionHandler handler) {
		Log.w(ActivityLauncher.class.getSimpleName(), e);
		// With a null handler the failure is only logged.
		if (handler != null) {
			handler.onException(intent, e);
		}
	}
}
