/*
 * Declares launching the settings screen and obtaining a monitor for settings changes.
 */
package com.orange.homescreen.pil;

import android.content.Context;

import com.orange.homescreen.pil.base.BasePILMonitor;

public interface SettingsInterface {

	/**
	 * launch the setting main view.
	 */
	public void launchSettings();

	public BasePILMonitor getSettingsMonitor(Context ctx);
}
