/*
 * Supplies the Orange World widget description by building a new OrangeWorldWidgetInfo from the
 * given context on every request.
 */
package com.orange.homescreen.widget.orange.orangeworld;

import android.content.Context;

import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoProvider;

public class OrangeWidgetInfoProvider implements WidgetInfoProvider {

	@Override
	public WidgetInfo getWidgetInfo(Context context) {
		return new OrangeWorldWidgetInfo(context);
	}
}
