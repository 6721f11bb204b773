/*
 * Provider that builds the view for an application-shortcut widget; createView returns a new
 * AppShortcutWidget made from the context alone, or null when the context or widget info is null.
 */
package com.orange.homescreen.widget.orange.appshortcut;

import android.content.Context;

import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.orange.OrangeWidget;
import com.orange.homescreen.widget.orange.OrangeWidgetInfo;
import com.orange.homescreen.widget.orange.OrangeWidgetProvider;

//------------------------------------------------------------------------
//Provider
//------------------------------------------------------------------------
public class AppShortcutWidgetProvider extends OrangeWidgetProvider {

	/* (non-Javadoc)
	 * @see com.orange.homescreen.widget.orange.OrangeWidgetProvider#createView(android.content.Context, com.orange.homescreen.widget.orange.OrangeWidgetInfo, com.orange.homescreen.widget.WidgetConstructParams)
	 */
	@Override
	public OrangeWidget createView(Context context, OrangeWidgetInfo wInfo,
			WidgetConstructParams params) {
		OrangeWidget retWidget = null;
		if (context != null && wInfo != null) {
			// params is not used here, so the new widget starts in the loading state set by
			// BaseAppShortcutWidget.init until a configuration is parsed or decoded.
			retWidget = new AppShortcutWidget(context);
		}
		return retWidget;
	}
	
	

}
