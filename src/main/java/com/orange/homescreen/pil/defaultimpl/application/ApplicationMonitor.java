/*
 * A monitor with no behaviour of its own: onStart reports success and the resume, pause and stop
 * callbacks do nothing.
 */
package com.orange.homescreen.pil.defaultimpl.application;

import android.content.Context;

import com.orange.homescreen.pil.base.BasePILMonitor;

public class ApplicationMonitor extends BasePILMonitor {
    
	public ApplicationMonitor(Context appContext) {
		super(appContext);
	}

	@Override
	public boolean onStart() {
		return true;
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}
}
