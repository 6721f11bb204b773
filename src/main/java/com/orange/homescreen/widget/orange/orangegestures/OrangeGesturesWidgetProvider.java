/*
 * Creates the gestures widget view, returning a new OrangeGesturesWidget for the given context.
 */
package com.orange.homescreen.widget.orange.orangegestures;

import android.content.Context;

import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.orange.OrangeWidget;
import com.orange.homescreen.widget.orange.OrangeWidgetInfo;
import com.orange.homescreen.widget.orange.OrangeWidgetProvider;

public class OrangeGesturesWidgetProvider extends OrangeWidgetProvider {

    @Override
    public OrangeWidget createView(Context context, OrangeWidgetInfo wInfo, WidgetConstructParams wParams) {
        // Both context and wInfo must be non-null, or null is returned. wParams is ignored and
        // wInfo is not passed on.
        if (context != null && wInfo != null) {
            return new OrangeGesturesWidget(context);

        } else {
            return null;
        }
    }
}
