/*
 * Handles the launcher install-shortcut broadcast by placing a 1x1 shortcut widget on the home
 * screen workspace. onReceive first tries the page the user is viewing, then the other pages in
 * index order; installShortcut asks the running MainActivity for a free slot and, if one exists,
 * builds a CustomShortcut widget from the intent and adds it there. If no page yields a slot, a
 * no-space toast is shown.
 */
package com.orange.homescreen3x;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.orange.homescreen.R;
import com.orange.homescreen.widget.Widget;
import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.WidgetFactory;
import com.orange.homescreen.widget.WidgetConstants;
import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoManager;
import com.orange.homescreen3x.manager.ActivityManager;
import com.orange.homescreen3x.ui.Workspace;

public class InstallShortcutReceiver extends BroadcastReceiver {
    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    /**
     * Scratch output filled by findSlotInDB with the free slot's two coordinates; it is reused on
     * every call, so it is only meaningful right after a successful lookup.
     */
    private final int[] mCoordinates = new int[2];

    @Override
    public void onReceive(Context context, Intent data) {
        Log.d("InstallShortcutReceiver", "onReceive" + data);
        String action = data.getAction();
        if (!ACTION_INSTALL_SHORTCUT.equals(action)) {
            return;
        }
        // Nothing happens unless MainActivity is currently registered with ActivityManager and has
        // a workspace.
        MainActivity launcher = (MainActivity) ActivityManager.getActivity(MainActivity.class);
        if (null == launcher) {
            return;
        }
        Workspace workspace = launcher.getWorkspace();
        if (null == workspace) {
            return;
        }
        int currentScreen = workspace.getCurrentPage();
        if (installShortcut(context, data, currentScreen)) {
            return;
        } else {
            // Example: with 4 pages and page 2 current, the pages tried are 2, then 0, 1 and 3.
            for (int i = 0; i < workspace.getChildCount(); i++) {
                if (i != currentScreen) {
                    if (installShortcut(context, data, i)) {
                        return;
                    }
                }
            }
        }
        Log.d("InstallShortcutReceiver", "no space on OHS");
        Toast.makeText(context, context.getString(R.string.no_space_in_all_page), Toast.LENGTH_SHORT).show();
    }

    private Widget createShortcutWidget(Intent data) {
        Widget widget = null;
        // Shortcuts are built from the private CustomShortcut widget info; null comes back when
        // that info or the factory result is missing.
        WidgetInfo winfo = WidgetInfoManager.getWidgetInfo(WidgetConstants.WIDGET_ORANGE_PRIVATE, "CustomShortcut");
        if (null != winfo) {
            WidgetConstructParams params = winfo.generateConstructParams(null);
            widget = WidgetFactory.createWidget(params);
            if (null != widget) {
                widget.parseConfiguration(data);

                widget.postInitialization();
            }
        }
        return widget;
    }

    private boolean installShortcut(Context context, Intent data, int screen) {
        String name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        MainActivity launcher = (MainActivity) ActivityManager.getActivity(MainActivity.class);
        if (null == launcher) {
            return false;
        }
        // Searches the given screen for a 1x1 slot; a found slot makes this return true, which
        // ends the page search in onReceive.
        if (launcher.findSlotInDB(mCoordinates, screen, 1, 1, 0, 0)) {
            Widget widget = createShortcutWidget(data);
            if (null != widget) {
                launcher.addWidgetInScreen(screen, mCoordinates[0], mCoordinates[1], 1, 1, widget);
                Toast.makeText(context, context.getString(R.string.shortcut_installed, name), Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }
}
