/*
 * Describes one installed Android app widget provider as a WidgetInfo. It has the Google appwidget
 * type, the Android category and low priority, and the given id serves as its identifier. setup
 * starts the provider's configure activity for a widget that already has an app widget id.
 * generateConstructParams rebuilds the params from a stored string. onFillRawData allocates and
 * binds a new id for a row that has no construct params yet and stores it encoded.
 */
package com.orange.homescreen.widget.google;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.orange.homescreen.pil.utils.ActivityLauncher;
import com.orange.homescreen.widget.Widget;
import com.orange.homescreen.widget.WidgetConstants;
import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetRawData;

public class GoogleWidgetInfo extends WidgetInfo {
    /**
     * The provider's configure activity, or null when it has none; setup then returns false.
     */
    public ComponentName mConfigComponent = null;

    public GoogleWidgetInfo(Context context, String id) {
        super(context, id);

        mType = WidgetConstants.WIDGET_GOOGLE_APPWIDGET;
        mCategory = WidgetConstants.CATEGORY_ANDROID;
        mPriority = WidgetConstants.makePriority(WidgetConstants.PRIORITY_LOW, 0);
    }

    @Override
    protected void onChangeContext(Context context) {
        super.onChangeContext(context);

        // Clears the icon's drawable callback so it no longer points at a view from the old
        // context.
        if (mIcon != null) {
            mIcon.setCallback(null);
        }
    }

    @Override
    //启动GoogleWidget的配置Activity
    public boolean setup(Context context, Widget widget) {
        // The result comes back through an activity, so any other context makes setup return
        // false, as do a missing config component, other params types and an unset id (NO_ID). On
        // success, REQUEST_CODE_WIDGET_STEUP is the request code the result arrives with.
        if (!(context instanceof Activity)) { //只允许context是activity
            return false;
        }

        if (mConfigComponent == null) {
            return false;
        }
        WidgetConstructParams params = widget.widgetConstructParams;
        if (!(params instanceof GoogleWidgetConstructParams)) {
            return false;
        }

        int appWidgetId = ((GoogleWidgetConstructParams) params).getAppWidgetId();
        if (appWidgetId == GoogleWidgetConstructParams.NO_ID) {
            return false;
        }
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        intent.setComponent(mConfigComponent);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        ActivityLauncher.launchActivityForResult(
                (Activity) context, intent, REQUEST_CODE_WIDGET_STEUP);

        return true;
    }

    @Override
    public WidgetConstructParams generateConstructParams(String initParams) {
        // Example: "17" gives params holding id 17, while null leaves NO_ID.
        WidgetConstructParams params = new GoogleWidgetConstructParams(this);
        if (params != null) {
            params.decodeParams(initParams);
        }
        return params;
    }


    @Override
    ///在GoogleWidgetInfo里实现了自己的onFillRawData
    public void onFillRawData(Context context, WidgetRawData rawData) {
        if (context == null || rawData == null) {
            return;
        }

        // Existing construct params are kept, so a row is never given a second app widget id.
        if (rawData.constructParams != null) {
            return;
        }

        GoogleWidgetConstructParams params = new GoogleWidgetConstructParams(this);
        if (params == null) {
            return;
        }

        int appWidgetId = GoogleAppWidgetFactoryImpl.allocateAppWidgetId(this);
        // When allocation fails, rawData stays unchanged and constructParams stays null.
        if (appWidgetId == GoogleWidgetConstructParams.NO_ID) {
            return;
        }

        params.setAppWidgetId(appWidgetId);
        rawData.constructParams = params.encodeParams();
    }
}
