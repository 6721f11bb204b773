/*
 * Clears the Workspace registered under the key "workspace" by calling clearAll(), and does
 * nothing when no workspace is registered. run() does not use the stored context.
 */
package com.orange.homescreen3x.loadsteps;

import android.content.Context;

import com.orange.common.utils.StepProcedure;
import com.orange.homescreen3x.manager.UIComponentManager;
import com.orange.homescreen3x.ui.Workspace;

public class ClearWidgetDBStep extends StepProcedure.Step {

    private Context mContext;

    public ClearWidgetDBStep(Context context) {
        super("Clear Widget database");

        mContext = context;
    }

    @Override
    public void run() {

        Workspace workspace = (Workspace) UIComponentManager.getUIComponent("workspace");
        if (workspace != null) {
            workspace.clearAll();
        }
    }
}
