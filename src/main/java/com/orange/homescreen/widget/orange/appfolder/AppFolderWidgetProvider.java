/*
 * Builds a new AppFolderWidget when both the context and the info are non-null, and returns null
 * otherwise. constructParams plays no part, so the widget starts with the default label and icons
 * until its configuration is decoded or parsed.
 */
package com.orange.homescreen.widget.orange.appfolder;

import android.content.Context;

import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.orange.OrangeWidget;
import com.orange.homescreen.widget.orange.OrangeWidgetInfo;
import com.orange.homescreen.widget.orange.OrangeWidgetProvider;

public class AppFolderWidgetProvider extends OrangeWidgetProvider {

    @Override
    public OrangeWidget createView(final Context context, final OrangeWidgetInfo info, final WidgetConstructParams constructParams) {
        OrangeWidget widget = null;
        if (context != null && info != null) {
            widget = new AppFolderWidget(context);
        }
        return widget;
    }

}
