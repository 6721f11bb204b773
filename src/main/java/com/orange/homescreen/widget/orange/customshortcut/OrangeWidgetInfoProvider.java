/*
 * Public no-argument entry point that hands the framework a fresh custom shortcut widget
 * description for a given context.
 */
package com.orange.homescreen.widget.orange.customshortcut;

import android.content.Context;

import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoProvider;

public class OrangeWidgetInfoProvider implements WidgetInfoProvider
{
	
	public OrangeWidgetInfoProvider() {
	}
	
	public WidgetInfo getWidgetInfo(Context context) {
		return new CustomShortcutWidgetInfo(context);
	}
	
}
