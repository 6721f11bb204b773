/*
 * Builds the view for the photography widget: createView returns a new OrangePhotographyWidget, or
 * null when the context or widget info is missing.
 */
package com.orange.homescreen.widget.orange.orangephotography;

import android.content.Context;

import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.orange.OrangeWidget;
import com.orange.homescreen.widget.orange.OrangeWidgetInfo;
import com.orange.homescreen.widget.orange.OrangeWidgetProvider;

/**
 * OrangePhotographyWidgetProvider
 *
 */
public class OrangePhotographyWidgetProvider extends OrangeWidgetProvider {
    @Override
    public OrangeWidget createView(Context context, OrangeWidgetInfo wInfo, WidgetConstructParams params) {
        // wInfo and params do not shape the view, so every photography view is built the same way.
        return (context != null && wInfo != null) ? new OrangePhotographyWidget(context) : null;
    }
}
