/*
 * Keeps a registry of live Widget instances keyed by the widget info's name, on top of
 * MultiInstanceManager. Through mComponentListsMap the base keeps a list of instances per name,
 * and through mComponents all instances. The static helpers fetch the shared instance and quietly
 * ignore a null manager, widget or widget info. Unregistering a GoogleWidget first deletes its app
 * widget id from the launcher's widget host, then removes the widget, finalizes it and lets the
 * base forget it. clear finalizes every widget but deletes no app widget ids.
 */
package com.orange.homescreen.widget;

import com.orange.core.manager.Manager;
import com.orange.core.manager.MultiInstanceManager;
import com.orange.homescreen.widget.google.GoogleWidget;
import com.orange.homescreen.widget.google.GoogleWidgetConstructParams;
import com.orange.homescreen.widget.google.LauncherAppWidgetHost;

import java.util.ArrayList;

//这是一个单例模式
public class WidgetManager extends MultiInstanceManager<String, Widget> {
    /**
     * Static synchronized, so callers lock on the class while the shared instance is looked up.
     */
    public synchronized static WidgetManager getInstance() {
        return Manager.getInstance(WidgetManager.class);
    }

    ///工具性质的静态方法，按widget.widgetInfo.getName()注册widget
    public static void registerWidget(Widget widget) {
        WidgetManager widgetmgr = getInstance();
        if (widgetmgr == null ||
            widget == null ||
            widget.widgetInfo == null) {
            return;
        }

        widgetmgr.registerComponent(widget.widgetInfo.getName(), widget);
    }

    public static void unregisterWidget(Widget widget) {
        WidgetManager widgetmgr = getInstance();
        if (widgetmgr == null ||
            widget == null ||
            widget.widgetInfo == null) {
            return;
        }

        widgetmgr.unregisterComponent(widget.widgetInfo.getName(), widget);
    }

    @Override
    public void registerComponent(String key, Widget value) {
        // Null keys or values are dropped here, so the base never stores them.
        if (key == null || value == null) {
            return;
        }

        super.registerComponent(key, value);
    }

    @Override
    public void unregisterComponent(String key, Widget value) {
        if (key == null || value == null) {
            return;
        }

        // The host id is deleted before the widget's registration is checked, so it is released
        // even when the method then returns early. The params of a GoogleWidget are assumed to be
        // GoogleWidgetConstructParams; the cast throws for any other subclass.
        if (value instanceof GoogleWidget) {
            WidgetConstructParams params = value.widgetConstructParams;
            if (params != null) {
                int appWidgetId = ((GoogleWidgetConstructParams) params).getAppWidgetId();
                LauncherAppWidgetHost.getInstance(sContext).deleteAppWidgetId(appWidgetId);
            }
        }

        ArrayList<Widget> lists = mComponentListsMap.get(key);
        if (lists == null) {
            return;
        }
        lists.remove(value);

        // Finalization runs only after the widget is out of its name list, and before the base
        // removes it.
        value.postFinalization();

        super.removeComponent(value);
    }

    ///清掉mComponentListsMap和mComponents的值
    ///但是里面的元素有post finalization的过程
    @Override
    public synchronized void clear() {
        // The name lists are emptied first; mComponents still holds every widget, so each one can
        // be finalized before the base clears it.
        mComponentListsMap.clear();

        for (Widget widget : mComponents) {
            widget.postFinalization();
        }
        super.clear();
    }
    /// 返回widgetName对应的widget在mComponents里的实例个数
    public static int getWidgetsCount(String widgetName) {
        if (widgetName == null) {
            return 0;
        }

        WidgetManager widgetmgr = getInstance();
        if (widgetmgr == null) {
            return 0;
        }

        // Returns 0 for a null name, no manager, or no list for that name; otherwise the number of
        // instances registered under it.
        ArrayList<Widget> widgets = widgetmgr.lookupComponents(widgetName);
        if (widgets == null || widgets.size() == 0) {
            return 0;
        }

        return widgets.size();
    }
}
