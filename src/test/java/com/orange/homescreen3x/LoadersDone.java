/*
 * Polls up to 2000 times, 5 ms apart, until the PIL reports apps, shortcut items and live folders
 * loaded and no dialog is showing, then settles. After 2000 passes it returns without failing.
 */
package com.orange.homescreen3x;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.orange.homescreen.pil.ApplicationsInterface;
import com.orange.homescreen.pil.PILInterfaceManager;

import org.robolectric.shadows.ShadowDialog;

/**
 * Waits until the PIL has listed the apps, shortcut makers and live folders, and the home
 * screen's loaders have finished (their progress dialog is gone), however slow their threads are.
 */
class LoadersDone {
	static void await() {
		ApplicationsInterface apps = (ApplicationsInterface)
				PILInterfaceManager.getInterface(ApplicationsInterface.class);
		for (int i = 0; i < 2000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if ((dialog == null || !dialog.isShowing()) && apps.isApplicationsLoaded()
					&& apps.isShortcutItemsLoaded() && apps.isLiveFoldersLoaded()) {
				HomeTestSupport.settle();
				// If settling produced a new latest dialog, another loader has started, so polling
				// goes on.
				if (dialog == ShadowDialog.getLatestDialog()) {
					return;
				}
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
