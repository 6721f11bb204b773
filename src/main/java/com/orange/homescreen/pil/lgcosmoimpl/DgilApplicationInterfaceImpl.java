/*
 * Builds the explicit intent that opens a clock app. It asks PackageManager whether the first
 * clock activity is installed and switches to a second one if it is not.
 */
package com.orange.homescreen.pil.lgcosmoimpl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class DgilApplicationInterfaceImpl extends com.orange.homescreen.pil.defaultimpl.DgilApplicationInterfaceImpl {
	private static final String CLK_PKG_FOR_COSMO="com.lge.clock";
	private static final String CLK_CLS_FOR_COSMO=CLK_PKG_FOR_COSMO + ".Clock";
	private static final String CLK_PKG_ALT = "com.google.android.deskclock";
	private static final String CLK_CLS= "com.android.deskclock.DeskClock";

	@Override
	public Intent getClockAppIntent(Context ctx){
		Intent intentClk = new Intent();
		ComponentName compName = new ComponentName(CLK_PKG_FOR_COSMO, CLK_CLS_FOR_COSMO); 
		PackageManager pm = ctx.getPackageManager();
		// Fall back to the alternative clock when the Cosmo clock is not installed
		try {
			// Used only as an existence check; the returned info is discarded, and flags 0 request
			// no extra data.
			pm.getActivityInfo(compName, 0);
		} 
		catch (android.content.pm.PackageManager.NameNotFoundException e) {
			// The alternative component is set without checking that it exists.
			compName = new ComponentName(CLK_PKG_ALT, CLK_CLS);
		}

		intentClk.setComponent(compName);
		return intentClk;
	}
}
