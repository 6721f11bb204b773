/*
 * Fetches the Workspace registered under the key "workspace" and, if there is one, calls
 * clearUnlessShortcutsAndLiveFoldersOnWorkspace on it. The context passed in is stored, but run()
 * does not use it.
 */
package com.orange.homescreen3x.loadsteps;

import android.content.Context;

import com.orange.common.utils.StepProcedure;
import com.orange.homescreen3x.manager.UIComponentManager;
import com.orange.homescreen3x.ui.Workspace;

public class RemoveUselessShortcutsStep extends StepProcedure.Step {

	private Context mContext;

    public RemoveUselessShortcutsStep(Context context) {
        super("Remove useless Shortcut(s)");

		mContext = context;
	}

	@Override
    public void run() {

        Workspace workspace = (Workspace) UIComponentManager.getUIComponent("workspace");

        if (workspace != null) {
            workspace.clearUnlessShortcutsAndLiveFoldersOnWorkspace();
        }
	}
}
