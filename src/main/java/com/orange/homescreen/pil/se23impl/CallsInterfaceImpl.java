package com.orange.homescreen.pil.se23impl;

import android.content.Context;
import android.content.Intent;

import com.orange.homescreen.pil.CallsInterface;
import com.orange.homescreen.pil.utils.ActivityLauncher;

/**
 * An instance of CallsInterfaceImpl is an interface to get information from Calls in Sony Ericsson devices.
 * 
 */
public class CallsInterfaceImpl extends com.orange.homescreen.pil.defaultimpl.CallsInterfaceImpl
		implements CallsInterface {
	/**
	 * Open the application allowing the user to perform an outgoing call.
	 */
	@Override
	public void launchOffHookView(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// Explicit package and class, so this dialer opens only on devices where that phonebook
		// package is installed.
		intent.setClassName("com.sonyericsson.android.socialphonebook", "com.sonyericsson.android.socialphonebook.DialerEntryActivity");
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The context argument is unused; ActivityLauncher performs the launch with a task reset.
		ActivityLauncher.launchActivityWithTaskReset(intent);
	}
}
