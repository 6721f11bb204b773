/*
 * Answers connectivity questions by querying Android system services on every call. WifiManager
 * supplies whether Wi-Fi is enabled and the current connection's SSID, and TelephonyManager
 * supplies whether mobile data is connected. Nothing is cached, so each result reflects the state
 * at call time.
 */
package com.orange.homescreen.pil.defaultimpl;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.orange.homescreen.pil.ConnectionsInterface;
import com.orange.homescreen.pil.base.BasePILInterfaceImpl;

public class ConnectionsInterfaceImpl extends BasePILInterfaceImpl implements ConnectionsInterface {
	/**
	 * @return PIL interface class
	 */
	@Override
	public Class getPILInterfaceClass() {		
		return ConnectionsInterface.class;
	}
	
	/**
	 * Whether Wifi is turned on
	 * @param context App context
	 */
	@Override
	public boolean isWifiOn(Context context) {	
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}

	/**
	 * Get Wifi's SSID
	 * @param context App context
	 */
	@Override
	public String getWifiSSID(Context context) {		
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		return wifiInfo.getSSID();
	}
	
	/**
	 * Whether Data Link is turned on
	 * @param context App context
	 */
	@Override
	public boolean isDataConnectionOn(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Only DATA_CONNECTED counts, so connecting, suspended and disconnected states all give
		// false.
		return telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED;			
	}
	
	
}
