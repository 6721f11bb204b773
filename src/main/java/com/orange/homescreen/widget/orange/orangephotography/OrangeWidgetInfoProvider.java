/*
 * Hands out widget info for the photography widget: each call to getWidgetInfo builds a fresh
 * OrangePhotographyWidgetInfo for the given context.
 */
package com.orange.homescreen.widget.orange.orangephotography;

import android.content.Context;

import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoProvider;

/**
 * Orange OrangePhotographyWidget InfoProvider
 *
 */
public class OrangeWidgetInfoProvider implements WidgetInfoProvider {

    @Override
    public WidgetInfo getWidgetInfo(Context context) {
        return new OrangePhotographyWidgetInfo(context);
    }
}
