/*
 * Base for the service another package exposes under ACTION_WIDGET_PROVIDER so the extension
 * loader can find it; onBind returns null, and the class serves as a WidgetInfoProvider.
 */
package com.orange.homescreen.widget.orange;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.orange.homescreen.widget.WidgetInfoProvider;

public abstract class OrangeWidgetExtensionReceiver extends Service implements WidgetInfoProvider {
	
	public static final String ACTION_WIDGET_PROVIDER = "com.orange.widget.action.WIDGET_PROVIDER";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
