/*
 * Returns a new GameStoreWidgetInfo for the given context on every call.
 */
package com.orange.homescreen.widget.orange.gamestore;

import android.content.Context;

import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoProvider;

public class OrangeWidgetInfoProvider implements WidgetInfoProvider {

    @Override
    public WidgetInfo getWidgetInfo(Context context) {
        return new GameStoreWidgetInfo(context);
    }
}
