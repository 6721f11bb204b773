/*
 * Looks up the component registered as "workspace" and calls
 * clearUnlessShortcutsAndLiveFoldersOnWorkspace on it, doing nothing when none is registered. Its
 * step label and body are the same as RemoveUselessShortcutsStep.
 */
package com.orange.homescreen3x.loadsteps;

import android.content.Context;

import com.orange.common.utils.StepProcedure;
import com.orange.homescreen3x.manager.UIComponentManager;
import com.orange.homescreen3x.ui.Workspace;

public class RemoveUselessLiveFoldersStep extends StepProcedure.Step {

	private Context mContext;

	public RemoveUselessLiveFoldersStep(Context context) {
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
