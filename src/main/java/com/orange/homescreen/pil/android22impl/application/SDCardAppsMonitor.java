/*
 * Monitor whose lifecycle hooks do nothing: onStart reports success, so the base class marks it
 * running when the first listener is added. Listener additions and removals are logged before the
 * base class stores the weak reference, or stops the monitor once no live listener remains.
 */
package com.orange.homescreen.pil.android22impl.application;

import android.content.Context;
import android.util.Log;

import com.orange.homescreen.pil.base.BasePILMonitor;
import com.orange.homescreen.pil.base.PILListener;

public class SDCardAppsMonitor extends BasePILMonitor {

	public SDCardAppsMonitor(Context context) {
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
		return true;
	}

	@Override
	public void onStop() {
	}
	
	@Override
	public synchronized void addListener(PILListener listener) {
		Log.d(getClass().getSimpleName(), String.format("addListener(): listener(%s)", listener));		
		super.addListener(listener);
	}

	@Override
	public synchronized void deleteListener(PILListener listener) {
		Log.d(getClass().getSimpleName(), String.format("deleteListener(): listener(%s)", listener));		
		super.deleteListener(listener);
	}
}
