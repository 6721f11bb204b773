/*
 * Supplies the gestures widget's info only while a feature flag is enabled.
 */
package com.orange.homescreen.widget.orange.orangegestures;

import android.content.Context;

import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoProvider;
import com.orange.homescreen3x.settings.Features;

public class OrangeWidgetInfoProvider implements WidgetInfoProvider {
    @Override
    public WidgetInfo getWidgetInfo(Context context) {

        // When the "ohs.features.enable_dgil" flag reads false, no info is offered. Otherwise a
        // new OrangeGesturesWidgetInfo is built on every call.
        if (!Features.getBoolean("ohs.features.enable_dgil")) {
            return null;
        } else {
            return new OrangeGesturesWidgetInfo(context);
        }
    }
}
