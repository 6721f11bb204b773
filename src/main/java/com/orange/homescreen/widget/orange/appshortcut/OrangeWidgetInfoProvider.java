/*
 * Hands out the description of the application-shortcut widget type; each call builds a new
 * AppShortcutWidgetInfo for the given context.
 */
package com.orange.homescreen.widget.orange.appshortcut;

import android.content.Context;

import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoProvider;

//---------------------------------------------------------------------
// Widget provider
//---------------------------------------------------------------------
public class OrangeWidgetInfoProvider implements WidgetInfoProvider {

	@Override
	public WidgetInfo getWidgetInfo(Context context) {
		return new AppShortcutWidgetInfo(context);
	}

}
