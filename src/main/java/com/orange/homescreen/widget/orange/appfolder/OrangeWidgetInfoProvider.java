/*
 * The loader can create this class by name from its package, and each call gives a new
 * AppFolderWidgetInfo.
 */
package com.orange.homescreen.widget.orange.appfolder;

import android.content.Context;

import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoProvider;

public class OrangeWidgetInfoProvider implements WidgetInfoProvider {

    @Override
    public WidgetInfo getWidgetInfo(Context applicationContext) {
        return new AppFolderWidgetInfo(applicationContext);
    }

}
