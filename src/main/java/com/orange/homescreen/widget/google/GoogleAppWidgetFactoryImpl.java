/*
 * Builds GoogleWidget objects that host installed Android app widgets. It keeps a static
 * AppWidgetManager and a LauncherAppWidgetHost, created on demand from sContext by
 * buildUpEnviroment and dropped by reset. getElement checks the types of info and params and the
 * BIND_APPWIDGET permission. It then reuses the app widget id stored in the params, or finds the
 * provider by component name, allocates and binds a new id and writes it back into the params.
 * Last, it creates the host view and wraps it in a GoogleWidget. GoogleWidgetInfo also calls
 * allocateAppWidgetId when it fills a new raw row.
 */
package com.orange.homescreen.widget.google;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.orange.homescreen.widget.Widget;
import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.WidgetFactoryImpl;
import com.orange.homescreen.widget.WidgetInfo;

import java.util.List;

///GoogleAppWidgetFactoryImpl继承WidgetFactoryImpl
///创建一个google谷歌的widget的实例 详见getElement()
public class GoogleAppWidgetFactoryImpl extends WidgetFactoryImpl {
    static final int APPWIDGET_HOST_ID = 0x1982;

    private static AppWidgetManager sAppWidgetManager = null;
    private static AppWidgetHost sAppWidgetHost = null;

    @Override
    protected void ensureEnviromentReady() {
        // Every factory path funnels into the same lazy static setup.
        buildUpEnviroment();
    }

    /**
     * Creates each handle only if it is still null, so repeated calls are cheap;
     * assertContextNotNull runs first, before sContext is used.
     */
    private static void buildUpEnviroment() {
        assertContextNotNull();

        if (sAppWidgetManager == null) {
            sAppWidgetManager = AppWidgetManager.getInstance(sContext);
        }

        if (sAppWidgetHost == null) {
            sAppWidgetHost = LauncherAppWidgetHost.getInstance(sContext);
        }
    }

    private static int checkPermission() {
        buildUpEnviroment();

        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the BIND_APPWIDGET
        // permission.
        return sContext.checkCallingOrSelfPermission("android.permission.BIND_APPWIDGET");
    }

    /**
     * After a reset, the next call builds the handles again from whatever sContext holds then.
     */
    public static void reset() {
        sAppWidgetManager = null;
        sAppWidgetHost = null;
    }

    /**
     * Returns -1, the same value as GoogleWidgetConstructParams.NO_ID, if permission is denied,
     * the provider is not installed, or a handle is missing. Otherwise it allocates a new id from
     * the host, binds it to the provider's component and returns it.
     */
    public static int allocateAppWidgetId(GoogleWidgetInfo gInfo) {
        int ret = checkPermission();
        if (ret != PackageManager.PERMISSION_GRANTED) {
            return -1;
        }

        AppWidgetProviderInfo info = lookupAppWidgetInfo(gInfo);
        if (info == null) {
            return -1;
        }

        if (info == null || info.provider == null) {
            return -1;
        }

        buildUpEnviroment();

        if (sAppWidgetHost == null) {
            return -1;
        }
        int id = sAppWidgetHost.allocateAppWidgetId();

        if (sAppWidgetManager == null) {
            return -1;
        }
        sAppWidgetManager.bindAppWidgetId(id, info.provider);

        return id;
    }

    // 按组件名查找已安装的provider
    private static AppWidgetProviderInfo lookupAppWidgetInfo(WidgetInfo info) {
        // Returns the first installed provider whose flattened short component name equals the
        // info's identifier. GoogleWidgetInfoLoaderImpl builds identifiers the same way. Example:
        // package "a.b" with class "a.b.Clock" flattens to "a.b/.Clock".
        if (!(info instanceof GoogleWidgetInfo)) {
            return null;
        }

        buildUpEnviroment();

        List<AppWidgetProviderInfo> installedProviders = sAppWidgetManager.getInstalledProviders();
        for (AppWidgetProviderInfo pInfo : installedProviders) {
            if (pInfo.provider.flattenToShortString().equals(info.getIdentifier())) {
                return pInfo;
            }
        }

        return null;
    }

    @Override
    protected Widget getElement(WidgetInfo info, WidgetConstructParams params) {
        if (!(params instanceof GoogleWidgetConstructParams)) {
            Log.w(getClass().getSimpleName(), String.format(
                            "getElement(): Try to use a non-GoogleWidgetConstructParams(%s) " +
                            "to create a Google AppWidget",
                            params)
            );

            return null;
        }

        if (!(info instanceof GoogleWidgetInfo)) {
            Log.w(getClass().getSimpleName(), String.format(
                            "getElement(): Try to use a non-GoogleWidgetInfo(%s) to create a Google AppWidget",
                            info)
            );

            return null;
        }

        int ret = checkPermission();
        if (ret != PackageManager.PERMISSION_GRANTED) {
            Log.w(getClass().getSimpleName(), String.format(
                            "getElement(): Permission(android.permission.BIND_APPWIDGET) is requried",
                            info)
            );

            return null;
        }

        GoogleWidgetInfo gInfo = (GoogleWidgetInfo) info;
        GoogleWidgetConstructParams gParams = (GoogleWidgetConstructParams) params;

        ensureEnviromentReady();

        int appWidgetId = gParams.getAppWidgetId();

        AppWidgetProviderInfo appWidgetInfo;

        // A fresh widget gets a newly bound id, stored in the params so the encoded params keep
        // it. A widget read back from storage reuses its id, and the manager then returns null for
        // an id that is no longer bound.
        if (appWidgetId == GoogleWidgetConstructParams.NO_ID) {
            appWidgetInfo = lookupAppWidgetInfo(gInfo);
            if (appWidgetInfo == null) {
                return null;
            }

            appWidgetId = allocateAppWidgetId(gInfo);
            gParams.setAppWidgetId(appWidgetId);
        } else {
            appWidgetInfo = sAppWidgetManager.getAppWidgetInfo(appWidgetId);
        }

        if (appWidgetInfo == null) {
            return null;
        }

        AppWidgetHostView hostView = sAppWidgetHost.createView(sContext, appWidgetId, appWidgetInfo);
        if (hostView == null) {
            return null;
        }

        // Launcher proprietary method to set the label of the widget 设置widget的label
        if (hostView instanceof LauncherAppWidgetHostView) {
            ((LauncherAppWidgetHostView) hostView).setLabel(appWidgetInfo.label);
        }

        // set the widget's info
        hostView.setAppWidget(appWidgetId, appWidgetInfo);

        // The factory builds GoogleWidget in code, so the host view is attached through
        // setContentView and never inflated.
        GoogleWidget widget = new GoogleWidget(sContext);
        if (widget == null) {
            sAppWidgetHost.deleteAppWidgetId(appWidgetId);
            return null;
        }
        widget.setContentView(hostView);

        return widget;
    }
}
