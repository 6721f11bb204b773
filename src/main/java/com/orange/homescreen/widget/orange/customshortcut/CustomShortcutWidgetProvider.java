/*
 * Factory the widget framework calls to build a CustomShortcutWidget view. It returns null when
 * the context or the widget info is missing, and it does not use the construct params.
 */
package com.orange.homescreen.widget.orange.customshortcut;

import android.content.Context;

import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.orange.OrangeWidget;
import com.orange.homescreen.widget.orange.OrangeWidgetInfo;
import com.orange.homescreen.widget.orange.OrangeWidgetProvider;

public class CustomShortcutWidgetProvider extends OrangeWidgetProvider
{
	@Override
	public OrangeWidget createView(Context context, OrangeWidgetInfo wInfo, WidgetConstructParams params) {
		CustomShortcutWidget obj = null;
		if (context!=null && wInfo!=null) {
			obj = new CustomShortcutWidget(context);
		}
		return obj;
	}

}
