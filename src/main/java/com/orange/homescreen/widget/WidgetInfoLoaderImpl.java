/*
 * Scans for one source of widgets and returns their info objects.
 */
package com.orange.homescreen.widget;

import android.content.Context;

import java.util.ArrayList;

public abstract class WidgetInfoLoaderImpl {

    public abstract ArrayList<WidgetInfo> scanWidgets(Context context);
}
