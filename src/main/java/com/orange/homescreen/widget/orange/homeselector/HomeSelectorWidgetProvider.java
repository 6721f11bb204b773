/*
 * Builds home selector widget views on request and ignores the construct parameters.
 */
package com.orange.homescreen.widget.orange.homeselector;

import android.content.Context;

import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.orange.OrangeWidget;
import com.orange.homescreen.widget.orange.OrangeWidgetInfo;
import com.orange.homescreen.widget.orange.OrangeWidgetProvider;

public class HomeSelectorWidgetProvider extends OrangeWidgetProvider {
	@Override
	public OrangeWidget createView(Context context, OrangeWidgetInfo wInfo, WidgetConstructParams wPrams) {
		// Returns null when either the context or the widget info is missing; otherwise the view
		// is built from the context alone.
		return (context==null || wInfo==null)
			? null
			: new HomeSelectorWidget(context);
	}
}
