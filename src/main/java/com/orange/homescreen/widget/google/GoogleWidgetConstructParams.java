/*
 * Holds the app widget id of one Google widget, starting as NO_ID, and stores it as a decimal
 * string.
 */
package com.orange.homescreen.widget.google;

import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.WidgetInfo;

public class GoogleWidgetConstructParams extends WidgetConstructParams {
    public static final int NO_ID = -1;

    private int mAppWidgetId = NO_ID;

    public GoogleWidgetConstructParams(WidgetInfo info) {
        super(info);
    }

    public void setAppWidgetId(int appWidgetId) {
        mAppWidgetId = appWidgetId;
    }

    public int getAppWidgetId() {
        return mAppWidgetId;
    }

    @Override
    public String encodeParams() {
        return Integer.toString(mAppWidgetId);
    }

    @Override
    public void decodeParams(String params) {
        // A null string leaves the id as it is, while text that does not parse resets it: "42"
        // gives 42, "abc" gives NO_ID.
        if (params == null) {
            return;
        }

        try {
            mAppWidgetId = Integer.parseInt(params);
        } catch (NumberFormatException e) {
            mAppWidgetId = NO_ID;
        }
    }
}
