/*
 * Creates the maps widget view, returning a new OrangeMapsWidget built from the given context.
 */
package com.orange.homescreen.widget.orange.orangemaps;

import android.content.Context;

import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.orange.OrangeWidget;
import com.orange.homescreen.widget.orange.OrangeWidgetInfo;
import com.orange.homescreen.widget.orange.OrangeWidgetProvider;

/**
 * Widget provider for the widget
 */
public class OrangeMapsWidgetProvider extends OrangeWidgetProvider {

    /**
     * @see OrangeWidgetProvider#createView(Context, OrangeWidgetInfo, WidgetConstructParams)
     */
    @Override
    public OrangeWidget createView(Context context, OrangeWidgetInfo wInfo, WidgetConstructParams wParams) {
        // Both context and wInfo must be non-null, or null is returned. wParams is ignored and
        // wInfo is only checked.
        if (context != null && wInfo != null) {
            return new OrangeMapsWidget(context);

        } else {
            return null;
        }

    }

}
