package com.orange.homescreen.pil.defaultimpl.datetime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.orange.homescreen.pil.base.BasePILMonitor;

/**
 * Notifies listeners whenever the date changes: a new day, the time set or the time zone
 * changed. The receiver is registered only between onStart and onStop.
 */
public class DateMonitor extends BasePILMonitor {
	private BroadcastReceiver mDateReceiver;

	public DateMonitor(Context context) {
		super(context);
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public boolean onStart() {
		if (mDateReceiver == null) {
			mDateReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					notifyListeners();
				}
			};
		}
		IntentFilter filter = new IntentFilter(Intent.ACTION_DATE_CHANGED);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		getContext().registerReceiver(mDateReceiver, filter);
		return true;
	}

	@Override
	public void onStop() {
		if (mDateReceiver != null) {
			try {
				getContext().unregisterReceiver(mDateReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mDateReceiver = null;
		}
	}
}
