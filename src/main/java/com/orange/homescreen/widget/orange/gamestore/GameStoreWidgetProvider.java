/*
 * Builds a new GameStoreWidget for a context; the construction params are not used.
 */
package com.orange.homescreen.widget.orange.gamestore;

import android.content.Context;

import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.orange.OrangeWidget;
import com.orange.homescreen.widget.orange.OrangeWidgetInfo;
import com.orange.homescreen.widget.orange.OrangeWidgetProvider;

public class GameStoreWidgetProvider extends OrangeWidgetProvider {

    @Override
    public OrangeWidget createView(Context context, OrangeWidgetInfo wInfo, WidgetConstructParams params) {
    	// A null context or a null info yields no view instead of an exception.
    	if (null == context) { return null; }
    	if (null == wInfo) { return null; }
        
        return new GameStoreWidget(context);
    }
}
