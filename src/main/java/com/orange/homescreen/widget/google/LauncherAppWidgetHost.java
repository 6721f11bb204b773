/*
 * Keeps one process-wide AppWidgetHost under a fixed host id, and makes it build a
 * LauncherAppWidgetHostView for each hosted widget. getInstance creates the host lazily, and reset
 * drops it so the next call builds a new one.
 */
package com.orange.homescreen.widget.google;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

public class LauncherAppWidgetHost extends AppWidgetHost {
	
	public static final int APPWIDGET_HOST_ID = 6530;
	
	private static AppWidgetHost sAppWidgetHost = null;

	private LauncherAppWidgetHost(Context context) {
		super(context, APPWIDGET_HOST_ID);
	}
	
	public static AppWidgetHost getInstance(Context context) {
		// With no instance yet, a null context returns null instead of creating one; once the host
		// exists, later contexts are ignored.
		if ((null == sAppWidgetHost) && (null != context)) {
			sAppWidgetHost = new LauncherAppWidgetHost(context);
		}
		return sAppWidgetHost;
	}
	
	public static void reset() {
		sAppWidgetHost = null;
	}
	
	protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
		return new LauncherAppWidgetHostView(context);
	}
	
}
