/*
 * Supplies the mail widget's info by building a fresh OrangeMailWidgetInfo on each call.
 */
package com.orange.homescreen.widget.orange.orangemail;

import android.content.Context;

import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoProvider;

/**
 * Info provider for the Orange Mail widget
 */
public class OrangeWidgetInfoProvider implements WidgetInfoProvider {

    @Override
    public WidgetInfo getWidgetInfo(Context context) {
            // There is no feature or availability check here, unlike some other info providers.
            return new OrangeMailWidgetInfo(context);
    }

}
