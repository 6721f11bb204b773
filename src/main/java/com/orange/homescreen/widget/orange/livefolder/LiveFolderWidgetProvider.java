/*
 * Builds live folder widget views: createView returns a new LiveFolderWidget for the context, or
 * null when the context or widget info is null, and it ignores the construct params.
 */
package com.orange.homescreen.widget.orange.livefolder;

import android.content.Context;

import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.orange.OrangeWidget;
import com.orange.homescreen.widget.orange.OrangeWidgetInfo;
import com.orange.homescreen.widget.orange.OrangeWidgetProvider;

/**
 * WidgetProvider for LiveFolder.
 */
public class LiveFolderWidgetProvider extends OrangeWidgetProvider {
	public LiveFolderWidgetProvider() {
		super();
	}

	@Override
	public OrangeWidget createView(Context context, OrangeWidgetInfo wInfo, WidgetConstructParams params) {
		if (context == null || wInfo == null) {
			return null;
		}
		return new LiveFolderWidget(context);
	}
}
