/*
 * Broadcast-driven monitor: onStart() registers a receiver for one main action plus the time-set
 * and time-zone-changed actions, and the receiver's only job is to call notifyListeners().
 * onStop() unregisters it and drops the reference, so each start builds a fresh receiver.
 * onPause() and onResume() do nothing, so the monitor stays live between start and stop.
 */
package com.orange.homescreen.pil.defaultimpl.datetime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.orange.homescreen.pil.base.BasePILMonitor;

/**
 * Notifies listeners whenever the time changes: every minute, the time set or the time
 * zone changed. The receiver is registered only between onStart and onStop.
 */
public class TimeMonitor extends BasePILMonitor {
	/**
	 * Non-null only between onStart() and onStop().
	 */
	private BroadcastReceiver mTimeReceiver;
	/**
	 * The main action, fixed at construction; subclasses choose it through the protected
	 * constructor.
	 */
	private final String mAction;

	public TimeMonitor(Context context) {
		// The public constructor listens to the minute tick.
		this(context, Intent.ACTION_TIME_TICK);
	}

	/**
	 * Listens to the given action besides the time set and the time zone changed.
	 */
	protected TimeMonitor(Context context, String action) {
		super(context);
		mAction = action;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public boolean onStart() {
		// Builds a receiver only when there is none; after onStop() this is always the case.
		if (mTimeReceiver == null) {
			mTimeReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					notifyListeners();
				}
			};
		}
		IntentFilter filter = new IntentFilter(mAction);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		// The receiver is registered on the monitor's context, which must stay alive until
		// onStop().
		getContext().registerReceiver(mTimeReceiver, filter);
		// Always reports success.
		return true;
	}

	@Override
	public void onStop() {
		if (mTimeReceiver != null) {
			try {
				// Unregistering a receiver that is not registered throws, and that is caught here.
				getContext().unregisterReceiver(mTimeReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Dropped so the next onStart() builds and registers a new receiver.
			mTimeReceiver = null;
		}
	}
}
