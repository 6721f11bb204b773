/*
 * Reuses the TimeMonitor receiver with ACTION_DATE_CHANGED in place of the minute tick;
 * TimeMonitor still adds the time-set and time-zone actions.
 */
package com.orange.homescreen.pil.defaultimpl.datetime;

import android.content.Context;
import android.content.Intent;

/**
 * Notifies listeners whenever the date changes: a new day, the time set or the time zone
 * changed. The receiver is registered only between onStart and onStop.
 */
public class DateMonitor extends TimeMonitor {

	public DateMonitor(Context context) {
		super(context, Intent.ACTION_DATE_CHANGED);
	}
}
