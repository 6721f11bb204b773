/*
 * Entry point that hands out the messages widget's description, building a new MessagesWidgetInfo
 * on every call.
 */
package com.orange.homescreen.widget.orange.messages;

import android.content.Context;

import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoProvider;

/**
 * Orange MessagesWidget InfoProvider
 *
 */
public class OrangeWidgetInfoProvider implements WidgetInfoProvider {

	@Override
	public WidgetInfo getWidgetInfo(Context context) {
		// A new info object is built each time, not shared between calls.
		return new MessagesWidgetInfo(context);
	}
}
