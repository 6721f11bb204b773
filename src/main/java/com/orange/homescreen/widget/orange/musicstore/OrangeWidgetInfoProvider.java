/*
 * Supplies the music store widget's info by building a fresh MusicStoreWidgetInfo on each call.
 */
package com.orange.homescreen.widget.orange.musicstore;

import android.content.Context;

import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoProvider;

public class OrangeWidgetInfoProvider implements WidgetInfoProvider {

    /**
     * @see com.orange.homescreen.widget.WidgetInfoProvider#getWidgetInfo(android.content.Context)
     */
    @Override
    public WidgetInfo getWidgetInfo(Context context) {

        // No check is made here; availability is left to isAvailable, which needs a link matching
        // the MCC.
        return new MusicStoreWidgetInfo(context);
    }

}
