package com.orange.homescreen3x;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.orange.homescreen.pil.ApplicationsInterface;
import com.orange.homescreen.pil.PILInterfaceManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the home screen the way Android does and waits until the PIL has listed the apps,
 * shortcut makers and live folders, and the loaders have finished (their progress dialog is gone).
 */
class HomeStarter {
	static ActivityController<MainActivity> start() {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		waitForLoaders();
		return home;
	}

	static void waitForLoaders() {
		ApplicationsInterface apps = (ApplicationsInterface)
				PILInterfaceManager.getInterface(ApplicationsInterface.class);
		for (int i = 0; i < 2000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (i > 2 && (dialog == null || !dialog.isShowing()) && apps.isApplicationsLoaded()
					&& apps.isShortcutItemsLoaded() && apps.isLiveFoldersLoaded()) {
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
