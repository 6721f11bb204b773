/*
 * Supplies the maps widget's info by building a fresh OrangeMapsWidgetInfo on each call.
 */
package com.orange.homescreen.widget.orange.orangemaps;

import android.content.Context;

import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoProvider;

/**
 * Info provider for the Orange Maps widget
 */
public class OrangeWidgetInfoProvider implements WidgetInfoProvider {

    @Override
    public WidgetInfo getWidgetInfo(Context context) {
            // There is no feature or availability check here, unlike some other info providers.
            return new OrangeMapsWidgetInfo(context);
    }

}
