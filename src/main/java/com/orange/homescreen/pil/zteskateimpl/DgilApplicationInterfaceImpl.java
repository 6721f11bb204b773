package com.orange.homescreen.pil.zteskateimpl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The implementation of {@code DgilApplicationInterfaceImpl} on ZTE Skate devices.<br/>
 * 
 */
public class DgilApplicationInterfaceImpl extends com.orange.homescreen.pil.defaultimpl.DgilApplicationInterfaceImpl {
	
	private static final String CLK_PKG_FOR_SKATE = "zte.com.cn.alarmclock";
	private static final String CLK_CLS_FOR_SKATE = "zte.com.cn.alarmclock.AlarmClock";
	private static final String CLK_CLS = "com.android.deskclock.DeskClock";
	private static final String CLK_PKG_ALT = "com.google.android.deskclock";

	/**
	 * Uses the ZTE alarm clock if it is installed, otherwise the Google desk clock.
	 */
	@Override
	public Intent getClockAppIntent(Context ctx)
	{
		ComponentName compName = new ComponentName(CLK_PKG_FOR_SKATE, CLK_CLS_FOR_SKATE);
		try {
			// Used only as an existence check; it throws NameNotFoundException when the ZTE alarm
			// clock activity is absent. ctx must not be null.
			ctx.getPackageManager().getActivityInfo(compName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The fallback component is not checked, so it may name an activity that is not
			// installed.
			compName = new ComponentName(CLK_PKG_ALT, CLK_CLS);
		}
		return new Intent().setComponent(compName);
	}
	
}
