/*
 * Rebuilds the workspace from stored widget records. run() first posts a clear message to
 * mHandler, then has WidgetLoader report each stored record, posting each one to mHandler as it
 * arrives. The handler turns a record into a Widget, fills folder widgets with their shortcut
 * contents, and places the widget in the workspace at the cell stored in its tag. The Handler is
 * built with the no-argument constructor, so its messages run on the looper of the thread that
 * constructed the step, not on the thread running run(). Because messages queue in order, the
 * clear is handled before any add. Records that cannot become a Widget go to
 * UselessWidgetDBItemsCollector.
 */
package com.orange.homescreen3x.loadsteps;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.orange.common.utils.StepProcedure;
import com.orange.homescreen.widget.UselessWidgetDBItemsCollector;
import com.orange.homescreen.widget.Widget;
import com.orange.homescreen.widget.WidgetLoader;
import com.orange.homescreen.widget.orange.appfolder.AppFolderWidget;
import com.orange.homescreen.widget.orange.appshortcut.AppShortcutWidget;
import com.orange.homescreen.widget.orange.customshortcut.CustomShortcutWidget;
import com.orange.homescreen.widget.orange.folder.UserFolderInfo;
import com.orange.homescreen.widget.provider.WidgetsModal;
import com.orange.homescreen3x.manager.UIComponentManager;
import com.orange.homescreen3x.ui.CellLayout;
import com.orange.homescreen3x.ui.Workspace;

import java.util.ArrayList;

public class LoadWidgetsStep extends StepProcedure.ThreadStep {

    private static final int UHAND_BASE = 0;
    /**
     * Message codes for mHandler: UHAND_CLEAR is 1 and UHAND_ADD_WIDGET is 2.
     */
    private static final int UHAND_CLEAR = UHAND_BASE + 1;
    private static final int UHAND_ADD_WIDGET = UHAND_CLEAR + 1;

    private Context mContext;

    public LoadWidgetsStep(Context context) {
        super("Loading Widget(s)");

        mContext = context;
    }

    @Override
    public void run() {

        mHandler.sendEmptyMessage(UHAND_CLEAR);

        WidgetLoader loader = new WidgetLoader(mContext);

        if (loader != null) {
            loader.loadWidgets(new WidgetLoader.WidgetLoaderCallbacks() {

                @Override
                public void onWidgetLoaded(WidgetLoader loader, WidgetsModal.WidgetDBItemInfo info) {
                    Message msg = mHandler.obtainMessage(UHAND_ADD_WIDGET, info);
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case UHAND_CLEAR: {

                    Workspace workspace = (Workspace) UIComponentManager
                            .getUIComponent("workspace");
                    if (workspace != null) {
                        workspace.clearAllFromWorkspaceOnly();
                    }

                }
                break;

                case UHAND_ADD_WIDGET: {

                    // The instanceof check also rejects a null obj.
                    if (msg.obj instanceof WidgetsModal.WidgetDBItemInfo) {

                        WidgetsModal.WidgetDBItemInfo info = (WidgetsModal.WidgetDBItemInfo) msg.obj;

                        Widget widget = WidgetsModal.createWidgetFromDBItemInfo(info);

                        if (widget == null) {

                            Log.d(getClass().getSimpleName(), String.format("UHAND_ADD_WIDGET(): add USELSESS Item(%s)",
                                    info.widgetId));

                            // These items need to be removed later via 'removeUselessWidgetDBItems'
                            UselessWidgetDBItemsCollector.addUselessWidgetDBItem(info);

                            // Returning here skips super.handleMessage at the end of the method;
                            // the two later returns skip it as well.
                            return;
                        }

                        if (widget instanceof AppFolderWidget && info instanceof WidgetsModal.FolderWidgetDBItemInfo) {
                            handleFolderWidget((AppFolderWidget) widget, (WidgetsModal.FolderWidgetDBItemInfo) info);
                        }

                        Workspace workspace = (Workspace) UIComponentManager
                                .getUIComponent("workspace");
                        if (workspace == null) {
                            return;
                        }

                        // We make use of the tag to retrieve CellInfo
                        CellLayout.CellInfo cellInfo = (CellLayout.CellInfo) widget.getTag();
                        if (cellInfo == null) {
                            return;
                        }

                        // Screen, position and span are passed unchanged from the CellInfo in the
                        // tag.
                        workspace.addInScreen(widget, cellInfo.screen, cellInfo.cellX, cellInfo.cellY, cellInfo.spanX,
                                cellInfo.spanY);

                        // Called only after the widget has been added to the workspace.
                        widget.postInitialization();
                    }
                }
                break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Builds a UserFolderInfo for the folder from the record's contents, turning each item into a
     * Widget. Only AppShortcutWidget and CustomShortcutWidget results are added, in list order.
     * Other widget types are logged and dropped, and items that yield null are skipped silently.
     * The handler calls this before the folder itself is placed.
     */
    private void handleFolderWidget(AppFolderWidget folder, WidgetsModal.FolderWidgetDBItemInfo info) {
        UserFolderInfo folderInfo = new UserFolderInfo(folder);
        ArrayList<WidgetsModal.WidgetDBItemInfo> contents = info.contents;
        for (WidgetsModal.WidgetDBItemInfo item : contents) {
            Widget widget = WidgetsModal.createWidgetFromDBItemInfo(item);
            if (widget != null) {
                if (widget instanceof AppShortcutWidget || widget instanceof CustomShortcutWidget)
                    folderInfo.add(widget);
                else
                    Log.e("LoadWidgetsStep", "folder contents is not shortcut:" + widget.toString());
            }
        }
        folder.setUserFolderInfo(folderInfo);
    }
}
