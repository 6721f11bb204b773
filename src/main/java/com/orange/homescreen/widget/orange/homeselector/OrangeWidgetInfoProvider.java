/*
 * Returns a new HomeSelectorWidgetInfo built from the given context on every call, so no instance
 * is shared.
 */
package com.orange.homescreen.widget.orange.homeselector;

import android.content.Context;

import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoProvider;

public class OrangeWidgetInfoProvider implements WidgetInfoProvider {
	@Override
	public WidgetInfo getWidgetInfo(Context context) {
		return new HomeSelectorWidgetInfo(context);
	}
}
