/*
 * Declares small view and intent helpers: scrollbar fading, source bounds on an intent and showing
 * notifications.
 */
package com.orange.homescreen.pil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

public interface UIInterface {
	
	public void setScrollbarFadingEnabled(View v, boolean enabled);
	
	public void setSourceBoundsOnIntent(Intent intent, Rect bounds);
	
	/**
	 * Show notifications.
	 */
	public void showNotifications(Context ctx);
}
