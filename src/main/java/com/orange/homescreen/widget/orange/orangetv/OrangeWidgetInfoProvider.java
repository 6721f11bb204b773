/*
 * Returns a new OrangeTVWidgetInfo for the given context on each call, so callers never share one
 * info object.
 */
package com.orange.homescreen.widget.orange.orangetv;

import android.content.Context;

import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoProvider;

public class OrangeWidgetInfoProvider implements WidgetInfoProvider {
	public OrangeWidgetInfoProvider() {}
	
	@Override
	public WidgetInfo getWidgetInfo(Context context) {
		return new OrangeTVWidgetInfo(context);
	}
}
