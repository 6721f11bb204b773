/*
 * Declares an object that can supply a widget info for a given context.
 */
package com.orange.homescreen.widget;

import android.content.Context;

public interface WidgetInfoProvider {
    WidgetInfo getWidgetInfo(Context context);
}
