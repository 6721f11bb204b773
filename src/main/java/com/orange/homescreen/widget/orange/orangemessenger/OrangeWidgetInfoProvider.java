/*
 * Hands out widget info for the messenger widget: each call to getWidgetInfo builds a fresh
 * OrangeMessengerWidgetInfo for the given context.
 */
package com.orange.homescreen.widget.orange.orangemessenger;

import android.content.Context;

import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoProvider;

/**
 * Orange OrangeMessengerWidget InfoProvider
 *
 */
public class OrangeWidgetInfoProvider implements WidgetInfoProvider {

    @Override
    public WidgetInfo getWidgetInfo(Context context) {
        return new OrangeMessengerWidgetInfo(context);
    }
}
