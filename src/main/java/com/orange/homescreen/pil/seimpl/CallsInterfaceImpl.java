package com.orange.homescreen.pil.seimpl;

import android.content.Context;
import android.content.Intent;

import com.orange.homescreen.pil.utils.ActivityLauncher;

/**
 * An instance of CallsInterfaceImpl is an interface to get information from Calls in Sony Ericsson devices.
 * 
 */
public class CallsInterfaceImpl extends com.orange.homescreen.pil.defaultimpl.CallsInterfaceImpl {
		
	/** 
	 * Open the application allowing the user to perform an outgoing call.
	 */
	@Override
	public void launchOffHookView(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// Opens the call history tab by explicit component; the context argument is unused because
		// ActivityLauncher performs the launch.
		intent.setClassName("com.sonyericsson.dialer", "com.sonyericsson.dialer.CallHistoryTabActivity");
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ActivityLauncher.launchActivityWithTaskReset(intent);
	}
}
