/*
 * Checks how the running home screen reacts to broadcasts and reloads: install-shortcut requests,
 * package additions and removals, SIM country changes, first-start defaults, rotation and folder
 * renames. Each test starts the home screen through HomeTestSupport, makes its change and settles
 * so the loaders finish. It then reads the widgets database with rows and the views with page and
 * find. stopHome runs after every test.
 */
package com.orange.homescreen3x;

import static com.orange.homescreen3x.HomeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.GridView;
import android.widget.TextView;

import com.orange.homescreen.R;
import com.orange.homescreen.widget.WidgetConstants;
import com.orange.homescreen.widget.WidgetInfoManager;
import com.orange.homescreen.widget.orange.appfolder.AppFolderWidget;
import com.orange.homescreen.widget.orange.customshortcut.CustomShortcutWidget;
import com.orange.homescreen.widget.orange.folder.UserFolderInfo;
import com.orange.homescreen.widget.provider.WidgetsModal;
import com.orange.homescreen3x.settings.Preference;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReceiversAndReloadersTest {

	@After
	public void stopTheHomeScreen() {
		stopHome();
	}

	/**
	 * Builds an install request carrying a name, a VIEW intent for a web address and a 48 by 48
	 * icon. The tests expect the name to become the label and the intent to be what a click
	 * starts.
	 */
	private static Intent installShortcut(String name) {
		return new Intent(InstallShortcutReceiver.ACTION_INSTALL_SHORTCUT)
				.putExtra(Intent.EXTRA_SHORTCUT_NAME, name)
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse("http://notes.example/")))
				.putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));
	}

	@Test
	public void installShortcutAddsACustomShortcutThatOpensItsIntent() {
		ActivityController<MainActivity> home = startHome();
		context().sendBroadcast(installShortcut("Notes"));
		settle();

		// A successful install shows a toast built from shortcut_installed and the name, and saves
		// exactly one CustomShortcut row.
		assertEquals(context().getString(R.string.shortcut_installed, "Notes"), ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows("CustomShortcut"));
		CustomShortcutWidget shortcut = find(home.get(), "CustomShortcut");
		assertEquals("Notes", shortcut.getLabel());
		shortcut.performClick();
		assertEquals(Uri.parse("http://notes.example/"), shadowOf(home.get()).getNextStartedActivity().getData());
	}

	@Test
	public void installShortcutOnFullPagesSaysThereIsNoSpace() {
		ActivityController<MainActivity> home = startHome();
		// Every workspace page is filled in the database before the broadcast, so the receiver
		// finds no free cell, shows no_space_in_all_page and saves nothing.
		fillAllPages(home.get().getWorkspace().getChildCount());
		context().sendBroadcast(installShortcut("Notes"));
		settle();

		assertEquals(context().getString(R.string.no_space_in_all_page), ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows("CustomShortcut"));
	}

	@Test
	public void shortcutsAndTheAppListFollowTheInstalledApplications() {
		// The browser is installed before the first start, and afterwards exactly one AppShortcut
		// row remains.
		installApp("com.android.browser", "com.android.browser.BrowserActivity");
		ActivityController<MainActivity> home = startHome();
		// the default shortcuts to applications that are not installed are gone
		assertEquals(1, rows("AppShortcut"));
		find(home.get(), "AppShortcut").performClick();
		assertEquals("com.android.browser.BrowserActivity",
				shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
		GridView apps = (GridView) home.get().findViewById(R.id.appLauncherView);
		assertTrue(apps(apps).contains("com.android.browser.BrowserActivity"));

		// addApp and removeApp broadcast each change, and the same GridView must reflect it
		// without a restart. Removing the browser must also delete its shortcut row and its view.
		addApp("com.example.notes", "com.example.notes.Main");
		assertTrue(apps(apps).contains("com.example.notes.Main"));

		removeApp("com.android.browser");
		assertEquals(0, rows("AppShortcut"));
		assertNull(find(home.get(), "AppShortcut"));
		assertFalse(apps(apps).contains("com.android.browser.BrowserActivity"));
	}

	@Test
	public void aNewSimCountryReloadsItsDefaultsAndAnUnknownOneFallsBackToDefault() {
		ActivityController<MainActivity> home = startHome();
		assertTrue(page(home.get(), 0).contains("Google Search@0,0"));
		TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM is marked ready so that its country can be read. Each SIM_STATE_CHANGED
		// broadcast then reloads the defaults for the country the shadow reports.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);

		shadowOf(tm).setSimCountryIso("fr");
		context().sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
		settle();
		assertTrue(page(home.get(), 0).contains("Orange Photography@0,0"));
		assertTrue(page(home.get(), 1).contains("Google Search@0,0"));

		// With es, the country the test name calls unknown, Google Search returns to page 0 and
		// Orange Photography moves to page 1.
		shadowOf(tm).setSimCountryIso("es");
		context().sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
		settle();
		assertTrue(page(home.get(), 0).contains("Google Search@0,0"));
		assertTrue(page(home.get(), 1).contains("Orange Photography@0,0"));
	}

	@Test
	public void firstStartLoadsWidgetInfosWithCvpPrioritiesAndExclusionsAndSetsTheOrangeWallpaper() {
		ComponentName excluded = new ComponentName("com.android.quicksearchbox", "com.android.quicksearchbox.SearchWidgetProvider");
		ComponentName clock = new ComponentName("com.example.clock", "com.example.clock.ClockProvider");
		// Registers two widget providers, each with a configuration activity installed. The test
		// expects the quicksearchbox provider to be left out of the widget infos and the clock
		// provider to be kept.
		for (ComponentName provider : new ComponentName[] { excluded, clock }) {
			AppWidgetProviderInfo info = new AppWidgetProviderInfo();
			info.provider = provider;
			info.icon = android.R.drawable.ic_dialog_alert;
			installApp(provider.getPackageName(), provider.getClassName() + "Config");
			shadowOf(AppWidgetManager.getInstance(context())).addInstalledProvider(info);
		}
		ActivityController<MainActivity> home = startHome();

		// Orange World, looked up with type 1, must carry the priority WidgetConstants builds from
		// the Promote level and 3.
		assertEquals(WidgetConstants.makePriority(WidgetConstants.parsePriorityLevel("Promote"), 3),
				WidgetInfoManager.getWidgetInfo(1, "Orange World").getPriority());
		assertNull(WidgetInfoManager.getWidgetInfo(2, excluded.flattenToShortString()));
		assertNotNull(WidgetInfoManager.getWidgetInfo(2, clock.flattenToShortString()));
		// The first start must also have set a system wallpaper bitmap.
		assertNotNull(shadowOf(WallpaperManager.getInstance(context())).getBitmap(WallpaperManager.FLAG_SYSTEM));
	}

	@Test
	public void aRotatedHomeScreenAndARenamedFolderReloadTheWidgetsFromTheDatabase() {
		ActivityController<MainActivity> home = startHome();
		List<String> before = page(home.get(), 0);
		// After switching to landscape and recreating the activity, page 0 must hold the same
		// identifiers at the same cells, reloaded from the database.
		RuntimeEnvironment.setQualifiers("+land");
		home.recreate();
		settle();
		assertEquals(before, page(home.get(), 0));

		// what the rename dialog does for a folder restored from the database
		UserFolderInfo folder = (UserFolderInfo) WidgetsModal.getFolderInfoById(home.get(), find(home.get(), "AppFolder")._id);
		folder.title = "Games";
		WidgetsModal.updateWidgetConfigurationInDatabase(home.get(), folder._id, AppFolderWidget.encodeFromFolderInfo(folder));
		LoaderController.startRenameUpdateReloader(home.get());
		settle();
		assertEquals("Games", ((TextView) find(home.get(), "AppFolder").findViewById(R.id.bubble_text)).getText().toString());

		// Restores the portrait qualifiers and runs Preference's orientation check under them.
		RuntimeEnvironment.setQualifiers("+port");
		Preference.checkForOrientationChange(context());
	}
}
