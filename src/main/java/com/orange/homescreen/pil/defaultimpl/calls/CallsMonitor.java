/*
 * A ContentMonitor bound to the call-log URI, so its listeners hear of changes to the call log; it
 * adds no behaviour of its own.
 */
package com.orange.homescreen.pil.defaultimpl.calls;

import android.content.Context;
import android.provider.CallLog.Calls;

import com.orange.homescreen.pil.base.ContentMonitor;

/**
 * Notifies listeners whenever the call log changes.
 */
public class CallsMonitor extends ContentMonitor {

	public CallsMonitor(Context context) {
		super(context, Calls.CONTENT_URI, true);
	}
}
