/*
 * Shows the single connection-unavailable message in whichever form the given context can display.
 */
package com.orange.homescreen.widget.orange.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.orange.homescreen.R;

/**
 * Messages shown to the user when a shortcut cannot be used.
 */
public class NotificationDialogs {

	/**
	 * Tells the user that the data connection is unavailable: a dialog over an activity, a toast
	 * from any other context.
	 */
	public static void showServiceConnectionInvalidNotification(Context context) {
		// An AlertDialog needs an activity window to attach to, so only an Activity gets the
		// dialog; a service or application context gets a toast instead, which needs no window.
		if (context instanceof Activity) {
			new AlertDialog.Builder(context)
					.setMessage(R.string.err_service_connection_invalid)
					.setPositiveButton(android.R.string.ok, null)
					.show();
		} else {
			Toast.makeText(context, R.string.err_service_connection_invalid, Toast.LENGTH_LONG).show();
		}
	}
}
