/*
 * Supplies the ringtone widget description by building a new RingtoneWidgetInfo from the given
 * context on every request.
 */
package com.orange.homescreen.widget.orange.ringtone;

import android.content.Context;

import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoProvider;

public class OrangeWidgetInfoProvider implements WidgetInfoProvider {

	@Override
	public WidgetInfo getWidgetInfo(Context context) {
		return new RingtoneWidgetInfo(context);
	}
}
