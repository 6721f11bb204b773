/*
 * Creates OrangeLockscreenWidget views for the lockscreen widget type, returning null when the
 * context or widget info is null; the construct params are not used.
 */
package com.orange.homescreen.widget.orange.lockscreen;

import android.content.Context;

import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.orange.OrangeWidget;
import com.orange.homescreen.widget.orange.OrangeWidgetInfo;
import com.orange.homescreen.widget.orange.OrangeWidgetProvider;

public class OrangeLockscreenWidgetProvider extends OrangeWidgetProvider {
	public OrangeLockscreenWidgetProvider() {
		super();
	}

	@Override
	public OrangeWidget createView(Context context, OrangeWidgetInfo wInfo, WidgetConstructParams params) {
		if (context == null || wInfo == null) {
			return null;
		}
		return new OrangeLockscreenWidget(context);
	}
}
