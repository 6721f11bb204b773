/*
 * Creates the view for the SIM Toolkit widget: it returns a new SIMToolkitWidget when both the
 * context and the widget info are non-null, and null otherwise.
 */
package com.orange.homescreen.widget.orange.simtoolkit;

import android.content.Context;

import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.orange.OrangeWidget;
import com.orange.homescreen.widget.orange.OrangeWidgetInfo;
import com.orange.homescreen.widget.orange.OrangeWidgetProvider;

public class SIMToolkitWidgetProvider extends OrangeWidgetProvider {

    @Override
    public OrangeWidget createView(Context context, OrangeWidgetInfo wInfo, WidgetConstructParams params) {
        // invalid check
        if(context == null || wInfo == null) {
            return null;
        }

        // create the sim toolkit widget
        return new SIMToolkitWidget(context);
    }

}
