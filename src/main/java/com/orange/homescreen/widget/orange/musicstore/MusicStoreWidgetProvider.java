/*
 * Creates the music store widget view, returning a new MusicStoreWidget built from the given
 * context.
 */
package com.orange.homescreen.widget.orange.musicstore;

import android.content.Context;

import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.orange.OrangeWidget;
import com.orange.homescreen.widget.orange.OrangeWidgetInfo;
import com.orange.homescreen.widget.orange.OrangeWidgetProvider;

public class MusicStoreWidgetProvider extends OrangeWidgetProvider {

    /**
     * @see com.orange.homescreen.widget.orange.OrangeWidgetProvider#createView(android.content.Context, com.orange.homescreen.widget.orange.OrangeWidgetInfo, com.orange.homescreen.widget.WidgetConstructParams)
     */
    @Override
    public OrangeWidget createView(Context context, OrangeWidgetInfo wInfo, WidgetConstructParams wParams) {
        // Only context and wInfo are checked. wParams is ignored, and wInfo is not passed to the
        // view.
        if (context != null && wInfo != null) {
            return new MusicStoreWidget(context);

        } else {
            // A null context or null info gives null instead of a view.
            return null;
        }

    }

}
