package com.orange.homescreen.pil;

import android.content.Context;

import com.orange.homescreen.pil.base.BasePILMonitor;

/**
 * SIM country code plus a SIM monitor. PILCore initializes this interface first.
 */
public interface SIMCardInterface {

	/**
	 * get this country ISO from SIM card
	 */
	public String getSimCountryIso(Context ctx);
	
	public BasePILMonitor getSIMCardMonitor(Context ctx);
}
