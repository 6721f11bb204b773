/*
 * Watches SIM state broadcasts and tells this monitor's listeners each time one arrives. onStart
 * builds the receiver once and registers it for the SIM state action. Each broadcast logs the
 * intent's state and reason extras when an intent is given, then logs the SIM country ISO with the
 * listener count, then calls notifyListeners. onStop unregisters the receiver and clears the
 * field, so a later onStart builds a fresh one. onPause and onResume do nothing.
 */
package com.orange.homescreen.pil.defaultimpl.sim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.orange.homescreen.pil.base.BasePILMonitor;

public class SIMCardMonitor extends BasePILMonitor {
	private static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";
	/**
	 * Extra keys read from the broadcast only for logging; nothing else depends on their values.
	 */
	private static final String INTENT_KEY_ICC_STATE = "ss";
	private static final String INTENT_KEY_LOCKED_REASON = "reason";
	private BroadcastReceiver mSimReceiver;

	public SIMCardMonitor(Context context) {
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
		// The receiver is reused across onStart calls until onStop clears it.
		if (mSimReceiver == null) {
			mSimReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					Log.d(getClass().getSimpleName(), String.format("onReceive(): intent(%s)", intent));
					if (intent != null) {
						Log.d(getClass().getSimpleName(), String.format("onReceive(): %s(%s), %s(%s)", INTENT_KEY_ICC_STATE, intent.getStringExtra(INTENT_KEY_ICC_STATE), INTENT_KEY_LOCKED_REASON,
								intent.getStringExtra(INTENT_KEY_LOCKED_REASON)));
					}
					// Runs on every broadcast, even with a null intent; the country ISO is only
					// logged and is not stored.
					checkCountryISO();
					notifyListeners();
				}
			};
		}
		IntentFilter filter = new IntentFilter(ACTION_SIM_STATE_CHANGED);
		getContext().registerReceiver(mSimReceiver, filter);
		return true;
	}

	private void checkCountryISO() {
		String countryIso = "";
		TelephonyManager telmgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		if (telmgr != null) {
			countryIso = telmgr.getSimCountryIso();
		}
		Log.d(getClass().getSimpleName(), String.format("checkCountryIso(): country-iso(%s), monitor(%s), listeners(%d)", countryIso, this, countListeners()));
	}

	@Override
	public void onStop() {
		Log.d(getClass().getSimpleName(), String.format("onStop(): sSimReceiver(%s)", mSimReceiver));
		if (mSimReceiver != null) {
			try {
				getContext().unregisterReceiver(mSimReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mSimReceiver = null;
		}
	}
}
