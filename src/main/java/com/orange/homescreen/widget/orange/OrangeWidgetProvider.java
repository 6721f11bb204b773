/*
 * Abstract factory: each subclass builds the OrangeWidget view for a given info and its
 * construction parameters.
 */
package com.orange.homescreen.widget.orange;

import android.content.Context;

import com.orange.homescreen.widget.WidgetConstructParams;

public abstract class OrangeWidgetProvider {

    public abstract OrangeWidget createView(Context context, OrangeWidgetInfo info, WidgetConstructParams constructParams);

}
