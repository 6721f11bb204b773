/*
 * Builds a new GoogleSearchWidget for a context; a null context or a null info yields null, and
 * params are ignored.
 */
package com.orange.homescreen.widget.orange.googlesearch;

import android.content.Context;

import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.orange.OrangeWidget;
import com.orange.homescreen.widget.orange.OrangeWidgetInfo;
import com.orange.homescreen.widget.orange.OrangeWidgetProvider;

public class GoogleSearchWidgetProvider extends OrangeWidgetProvider {

	@Override
	public OrangeWidget createView(Context context, OrangeWidgetInfo wInfo, WidgetConstructParams params) {
		if (null == context) { return null; }
		if (null == wInfo) { return null; }
		
		return new GoogleSearchWidget(context);
	}
}
