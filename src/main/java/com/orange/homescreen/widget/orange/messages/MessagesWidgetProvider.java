/*
 * Builds the MessagesWidget view for the messages widget info, and returns null when given no
 * context or no info.
 */
package com.orange.homescreen.widget.orange.messages;

import android.content.Context;

import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.orange.OrangeWidget;
import com.orange.homescreen.widget.orange.OrangeWidgetInfo;
import com.orange.homescreen.widget.orange.OrangeWidgetProvider;

/**
 * MessagesWidgetProvider
 *
 */
public class MessagesWidgetProvider extends OrangeWidgetProvider {
	@Override
	public OrangeWidget createView(Context context, OrangeWidgetInfo wInfo, WidgetConstructParams params) {
		// wInfo is only checked for null, and params are not read.
		return (context != null && wInfo != null) ? new MessagesWidget(context) : null;
	}
}
