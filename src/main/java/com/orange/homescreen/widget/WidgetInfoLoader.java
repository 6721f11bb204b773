/*
 * Rebuilds the widget info registry. The registry is emptied first, then each loader in the static
 * list scans for widgets with the loader's context, and every widget info it returns is registered
 * with WidgetInfoManager.
 */
package com.orange.homescreen.widget;

import android.content.Context;

import com.orange.homescreen.widget.google.GoogleWidgetInfoLoaderImpl;
import com.orange.homescreen.widget.group.GroupWidgetInfoLoaderImpl;
import com.orange.homescreen.widget.orange.OrangeWidgetInfoExtensionLoaderImpl;
import com.orange.homescreen.widget.orange.OrangeWidgetInfoLoaderImpl;

import java.util.ArrayList;

public class WidgetInfoLoader {

    /**
     * The loaders run in this array order on every load, and one set of instances is shared by all
     * WidgetInfoLoader objects.
     */
    private static WidgetInfoLoaderImpl[] sWidgetLoaders = new WidgetInfoLoaderImpl[] {
            new OrangeWidgetInfoLoaderImpl(),
            new GoogleWidgetInfoLoaderImpl(),
            new OrangeWidgetInfoExtensionLoaderImpl(),
            new GroupWidgetInfoLoaderImpl(),
    };

    protected Context mContext;

    public WidgetInfoLoader(Context context) {
        mContext = context;
    }

    /**
     * Clearing comes before scanning, so a widget that is no longer found does not survive a
     * reload. A loader that returns null adds nothing, and the remaining loaders still run.
     */
    public void loadWidgetInfos() {

        WidgetInfoManager winfomgr = WidgetInfoManager.getInstance();
        if (winfomgr != null)
        {
            winfomgr.clear();
        }

        for (WidgetInfoLoaderImpl loader : sWidgetLoaders)
        {
            ArrayList<WidgetInfo> winfos = loader.scanWidgets(mContext);
            if (winfos != null)
            {
                for (int i = 0; i < winfos.size(); ++i)
                {
                    WidgetInfoManager.registerWidgetInfo(winfos.get(i));
                }
            }
        }
    }
}
