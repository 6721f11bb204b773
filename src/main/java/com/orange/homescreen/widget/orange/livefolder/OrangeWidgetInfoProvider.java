/*
 * Supplies the live folder widget type, returning a new LiveFolderWidgetInfo for the given context
 * on each getWidgetInfo call.
 */
package com.orange.homescreen.widget.orange.livefolder;

import android.content.Context;

import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoProvider;

public class OrangeWidgetInfoProvider implements WidgetInfoProvider {
    @Override
    public WidgetInfo getWidgetInfo(Context context) {
        return new LiveFolderWidgetInfo(context);
    }
}
