package com.orange.homescreen.pil;

import android.content.Context;

/**
 * Read-only queries on Wi-Fi and mobile data state.
 */
public interface ConnectionsInterface {

	/**
	 * Is WIFI connection turned on
	 * 
	 * @return return {@code true} if it's on, otherwise {@code false} for turned off
	 */
	public boolean isWifiOn(Context context);
	
	/**
	 * Is data connection turned on
	 * 
	 * @return return {@code true} if it's on, otherwise {@code false} for turned off
	 */
	public boolean isDataConnectionOn(Context context);

	public String getWifiSSID(Context ctx);
}
