/*
 * Builds the view for the messenger widget: createView returns a new OrangeMessengerWidget, or
 * null when the context or widget info is missing.
 */
package com.orange.homescreen.widget.orange.orangemessenger;

import android.content.Context;

import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.orange.OrangeWidget;
import com.orange.homescreen.widget.orange.OrangeWidgetInfo;
import com.orange.homescreen.widget.orange.OrangeWidgetProvider;

/**
 * OrangeMessengerWidgetProvider
 *
 */
public class OrangeMessengerWidgetProvider extends OrangeWidgetProvider {
    @Override
    public OrangeWidget createView(Context context, OrangeWidgetInfo wInfo, WidgetConstructParams params) {
        // wInfo and params do not shape the view, so every messenger view is built the same way.
        return (context != null && wInfo != null) ? new OrangeMessengerWidget(context) : null;
    }
}
