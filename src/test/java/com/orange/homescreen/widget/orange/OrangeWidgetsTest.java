/*
 * Robolectric tests that start the home screen through HomeTestSupport and drive the built-in
 * widgets as a user would, by clicking their views and checking the next intent the home activity
 * started. Installed apps, telephony state and content providers are faked through shadows.
 * Broadcasts are followed by settle() before the tests check how the home screen reacted. Rows
 * answers both media store and live folder queries, so one provider class backs the photo test and
 * the live folder test. stopHome runs after every test, so each test stops the home screen it
 * started.
 */
package com.orange.homescreen.widget.orange;

import static com.orange.homescreen3x.HomeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.provider.LiveFolders;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.orange.homescreen.ReadOnlyProvider;
import com.orange.common.views.AnimatedSpinner;
import com.orange.dgil.gestureSettingsUI.GestureSettingsActivityManager;
import com.orange.homescreen.R;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.pil.PhotosInterface;
import com.orange.homescreen.pil.base.BasePILMonitor;
import com.orange.homescreen.widget.Widget;
import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoManager;
import com.orange.homescreen.widget.orange.appfolder.AppFolderWidget;
import com.orange.homescreen.widget.orange.appshortcut.BaseAppShortcutWidget;
import com.orange.homescreen.widget.orange.folder.Folder;
import com.orange.homescreen.widget.orange.livefolder.LiveFolderConstructParams;
import com.orange.homescreen3x.MainActivity;
import com.orange.homescreen3x.ui.CellLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OrangeWidgetsTest {

	@After
	public void stopTheHomeScreen() {
		stopHome();
	}

	/**
	 * Depth-first search that returns the first AnimatedSpinner in the tree rooted at v, or null
	 * when there is none; when there are several, child order decides which one is found.
	 */
	private static AnimatedSpinner spinnerIn(View v) {
		if (v instanceof AnimatedSpinner) {
			return (AnimatedSpinner) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				AnimatedSpinner found = spinnerIn(g.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static Intent nextStarted(MainActivity home) {
		// Robolectric's getNextStartedActivity removes the intent it returns, so each call
		// consumes one intent and returns null when none is queued.
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void eachOrangeApplicationShortcutStartsItsApplicationOnceInstalled() {
		// Each row holds the widget identifier, the package to install and the activity class that
		// the shortcut must start.
		String[][] shortcuts = {
				{ "Ringtone", "com.orange.appshop", "com.orange.appshop.TonesLauncher" },
				{ "Game store", "com.orange.appshop", "com.orange.appshop.GamesLauncher" },
				{ "App shop", "com.orange.appshop", "com.orange.appshop.Client" },
				{ "Orange Messenger", "com.orange.messenger", "com.orange.messenger.app.SplashScreenActivity" },
				{ "Orange Mail", "com.orange.pushmail.Z7", "com.orange.pushmail.Z7.Z7" },
				{ "Orange Maps", "com.orange.maps", "com.orange.maps.AndroidActivity" },
				{ "Lockscreen settings", "com.orange.lockscreensettings", "com.orange.lockscreensettings.PreferenceSettingActivity" },
				{ "Backup and Restore", "com.orange.phonebackup", "com.voxmobili.phonebackup.SplashScreen" },
				{ "Homescreen Selector", "com.orange.homeselector", "com.orange.homeselector.HSSelector" },
				{ "SIM Toolkit", "com.android.stk", "com.android.stk.StkLauncherActivity" },
				{ "Orange TV", "com.orange.owtv", "com.orange.owtv.Player" },
		};
		ActivityController<MainActivity> home = startHome();
		// Before any installation, no shortcut in the table is available.
		for (String[] s : shortcuts) {
			assertFalse(s[0], WidgetInfoManager.getWidgetInfo(1, s[0]).isAvailable());
		}
		installApp("com.orange.owtv", "com.orange.owtv.Player");
		// The TV player also gets an intent filter for its action; the loop below installs every
		// package, this one included, and broadcasts each addition.
		shadowOf(context().getPackageManager()).addIntentFilterForActivity(
				new ComponentName("com.orange.owtv", "com.orange.owtv.Player"), new IntentFilter("com.orange.owtv.MAIN"));
		for (String[] s : shortcuts) {
			installApp(s[1], s[2]);
			// Each broadcast tells the home screen that a package was added; settle runs once,
			// after all of them, before availability is checked.
			context().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + s[1])));
		}
		settle();
		for (String[] s : shortcuts) {
			WidgetInfo info = WidgetInfoManager.getWidgetInfo(1, s[0]);
			assertTrue(s[0], info.isAvailable());
			// Each shortcut is added, clicked, checked against its expected class, then removed
			// from both the workspace and the database, so the next iteration starts without it.
			home.get().addWidgetInWorkspace(info.generateConstructParams(null));
			BaseAppShortcutWidget widget = find(home.get(), s[0]);
			assertTrue(s[0], widget.getLabel().length() > 0);
			// With no SIM, the country settings fall back to their default, which labels this
			// shortcut SIM Toolkit; a Belgian SIM changes it in a later test.
			if (s[0].equals("SIM Toolkit")) {
				// the label the country settings give this country (no SIM: "def")
				assertEquals("SIM Toolkit", widget.getLabel());
			}
			widget.performClick();
			// The widget identifier is used as the assertion message, so a failure names the
			// shortcut that started the wrong activity.
			assertEquals(s[0], s[2], nextStarted(home.get()).getComponent().getClassName());
			widget.deleteFromWorkspace();
			widget.deleteFromDB();
		}
	}

	@Test
	public void orangeWorldAndMusicStoreOpenTheirCountryLinkOnlyWithADataConnection() {
		ActivityController<MainActivity> home = startHome();
		Widget world = find(home.get(), "Orange World");
		Widget music = find(home.get(), "Music store");

		world.findViewById(R.id.ow_shortcut).performClick();
		assertNull(nextStarted(home.get()));
		assertEquals(context().getString(R.string.err_service_connection_invalid),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

		TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
		// Only the data state changes between the two clicks, so it alone decides whether a link
		// opens.
		shadowOf(tm).setDataState(TelephonyManager.DATA_CONNECTED);
		world.findViewById(R.id.ow_shortcut).performClick();
		assertEquals(Uri.parse("http://world.orange.example/"), nextStarted(home.get()).getData());
		music.findViewById(R.id.shortcut).performClick();
		assertEquals(Uri.parse("http://music.orange.example/"), nextStarted(home.get()).getData());
	}

	@Test
	public void searchBoxAndVoiceButtonStartTheirSearch() {
		// A fake voice app with a web-search filter in the default category makes the voice
		// button's intent resolvable.
		installApp("com.example.voice", "com.example.voice.Listen");
		IntentFilter voice = new IntentFilter(RecognizerIntent.ACTION_WEB_SEARCH);
		voice.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(context().getPackageManager()).addIntentFilterForActivity(
				new ComponentName("com.example.voice", "com.example.voice.Listen"), voice);
		ActivityController<MainActivity> home = startHome();
		Widget search = find(home.get(), "Google Search");

		search.findViewById(R.id.search_voice_btn).performClick();
		assertEquals(RecognizerIntent.ACTION_WEB_SEARCH, nextStarted(home.get()).getAction());
		SearchManager searchManager = (SearchManager) home.get().getSystemService(Context.SEARCH_SERVICE);
		// The search manager's private cancel listener, read by reflection, serves as a marker and
		// must be null before the text field is clicked.
		assertNull(ReflectionHelpers.getField(searchManager, "mCancelListener"));
		search.findViewById(R.id.search_src_text).performClick();
		// the home screen asked the search manager for its search dialog
		assertNotNull(ReflectionHelpers.getField(searchManager, "mCancelListener"));
	}

	/** Stand-in for the media store's images and for another app's live folder rows. */
	public static class Rows extends ReadOnlyProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Media store queries get two image rows with ids 7 and 8 and orientation 0; any other
			// authority gets the live folder rows.
			if (MediaStore.AUTHORITY.equals(uri.getAuthority())) {
				MatrixCursor c = new MatrixCursor(new String[] { "_id", "_data", "orientation" });
				c.addRow(new Object[] { 7, "/sdcard/DCIM/a.jpg", 0 });
				c.addRow(new Object[] { 8, "/sdcard/DCIM/b.jpg", 0 });
				return c;
			}
			// The live folder rows use the LiveFolders column names, and their INTENT column holds
			// the link that a tapped row opens.
			MatrixCursor c = new MatrixCursor(
					new String[] { LiveFolders._ID, LiveFolders.NAME, LiveFolders.INTENT });
			c.addRow(new Object[] { 1, "First book", "http://books.example/1" });
			c.addRow(new Object[] { 2, "Second book", "http://books.example/2" });
			return c;
		}
	}

	@Test
	public void photographyShowsTheMediaStorePhotosAndSharesSetsAsWallpaperOrTakesOne() {
		// Rows is registered under the media store authority before startup, so the photography
		// widget's queries reach it.
		Robolectric.setupContentProvider(Rows.class, MediaStore.AUTHORITY);
		ActivityController<MainActivity> home = startHome();
		// the media store says its pictures changed
		context().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
		// settle lets the home screen handle the change notification before the spinner is
		// checked.
		settle();
		Widget photography = find(home.get(), "Orange Photography");
		AnimatedSpinner photos = spinnerIn(photography);
		// Both rows from Rows reach the spinner's adapter.
		assertEquals(2, photos.getAdapter().getCount());
		// The first row's id, 7, appended to the external images URI is the photo that both the
		// share and the wallpaper actions must use.
		Uri first = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");

		photography.findViewById(R.id.shortcut_upload).performClick();
		// The started intent carries the actual send intent in its EXTRA_INTENT extra, as a
		// chooser intent does.
		Intent share = nextStarted(home.get()).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(first, share.getParcelableExtra(Intent.EXTRA_STREAM));
		photography.findViewById(R.id.shortcut_wallpaper).performClick();
		Intent wallpaper = nextStarted(home.get());
		assertEquals(Intent.ACTION_ATTACH_DATA, wallpaper.getAction());
		assertEquals(first, wallpaper.getData());
		photography.findViewById(R.id.shortcut_camera).performClick();
		assertEquals("android.media.action.STILL_IMAGE_CAMERA", nextStarted(home.get()).getAction());
	}

	@Test
	public void photographyDeletedFromTheHomeScreenStopsFollowingThePhotos() {
		MainActivity home = startHome().get();
		BasePILMonitor photos = ((PhotosInterface) PILInterfaceManager.getInterface(PhotosInterface.class))
				.getExternalPhotosMonitor(home);
		// After startup the photos monitor has exactly one listener; deleting the photography
		// widget must bring the count to zero.
		assertEquals(1, photos.countListeners());
		Widget photography = find(home, "Orange Photography");
		// The workspace moves without animation to the page that holds the widget before the
		// delete is performed.
		home.getWorkspace().moveToPage(home.getWorkspace().getScreenForView(photography), false);
		deleteWidget(home, photography);
		assertNull(photography.getParent());
		assertEquals(0, photos.countListeners());
	}

	@Test
	public void appFolderOpensTakesAShortcutDroppedOnItStartsItAndLetsItBeDraggedOut() {
		installApp("com.android.browser", "com.android.browser.BrowserActivity");
		ActivityController<MainActivity> home = startHome();
		AppFolderWidget folder = find(home.get(), "AppFolder");
		CellLayout.CellInfo at = (CellLayout.CellInfo) folder.getTag();
		// Dragging the app shortcut onto the folder's own cell puts it inside the folder, so it is
		// no longer found on the page.
		dragWidget(home.get(), find(home.get(), "AppShortcut"), at.screen, at.cellX, at.cellY);
		assertNull(find(home.get(), "AppShortcut"));

		folder.findViewById(R.id.bubble_text_shortcut).performClick();
		settle();
		Folder open = home.get().getWorkspace().getOpenFolder();
		assertEquals(PixelFormat.OPAQUE, open.getBackground().getOpacity()); // the page's widgets are hidden
		AdapterView<?> content = (AdapterView<?>) open.findViewById(R.id.folder_content);
		assertEquals(1, content.getCount());
		// Clicking the only row starts the browser activity that was installed at the start of the
		// test.
		content.performItemClick(content.getChildAt(0), 0, 0);
		assertEquals("com.android.browser.BrowserActivity", nextStarted(home.get()).getComponent().getClassName());

		// The touch down at the row's centre comes before the long click that picks the row up;
		// drop then places it at cell 2,2 of page 0.
		touch(home.get(), MotionEvent.ACTION_DOWN, centreOf(home.get(), content.getChildAt(0)));
		open.onItemLongClick(content, content.getChildAt(0), 0, 0);
		drop(home.get(), 0, 2, 2);
		assertTrue(page(home.get(), 0).contains("AppShortcut@2,2"));
		folder.findViewById(R.id.bubble_text_shortcut).performClick();
		settle();
		content = (AdapterView<?>) home.get().getWorkspace().getOpenFolder().findViewById(R.id.folder_content);
		// When the folder is reopened it is empty, because its only shortcut was dragged out.
		assertEquals(0, content.getCount());
	}

	@Test
	public void countryLinkWidgetsOpenTheirLinkAndAreNotOfferedWhereTheCountryHasNone() {
		// With no SIM the TV link comes from the default country settings; a ready SIM with
		// country code es then makes all three link widgets unavailable and removes them from the
		// offered list.
		ActivityController<MainActivity> home = startHome();
		WidgetInfo tv = WidgetInfoManager.getWidgetInfo(1, "Orange TV web");
		home.get().addWidgetInWorkspace(tv.generateConstructParams(null));
		find(home.get(), "Orange TV web").findViewById(R.id.shortcut).performClick();
		assertEquals(Uri.parse("http://tv.orange.example/"), nextStarted(home.get()).getData());

		TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setSimCountryIso("es");
		// The broadcast is sent after the shadow's SIM state and country are set, and settle
		// follows it, so the checks see the home screen's response to the new country.
		context().sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
		settle();
		for (String id : new String[] { "Orange TV web", "Orange World", "Music store" }) {
			assertFalse(id, WidgetInfoManager.getWidgetInfo(1, id).isAvailable());
			// Availability and presence in the offered list are checked separately, since a widget
			// could fail one and pass the other.
			assertFalse(id, WidgetInfoManager.getInstance().getAllOrangeWidgetInfoList().contains(WidgetInfoManager.getWidgetInfo(1, id)));
		}
	}

	@Test
	public void aBelgianSimGivesOrangeWorldItsLinkAndSimToolkitItsLabel() {
		installApp("com.android.stk", "com.android.stk.StkLauncherActivity");
		ActivityController<MainActivity> home = startHome();
		TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
		// Data is connected first so that the world link opens instead of the connection dialog,
		// and then a ready SIM with country code be is announced.
		shadowOf(tm).setDataState(TelephonyManager.DATA_CONNECTED);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setSimCountryIso("be");
		context().sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
		settle();
		find(home.get(), "Orange World").findViewById(R.id.ow_shortcut).performClick();
		assertEquals(Uri.parse("http://world.orange.example/be/"), nextStarted(home.get()).getData());
		home.get().addWidgetInWorkspace(WidgetInfoManager.getWidgetInfo(1, "SIM Toolkit").generateConstructParams(null));
		// The SIM toolkit shortcut is added after the country change, and its label differs from
		// the default checked in the first test.
		assertEquals("SIM services", ((BaseAppShortcutWidget) find(home.get(), "SIM Toolkit")).getLabel());
	}

	@Test
	public void liveFolderListsTheRowsOfItsProviderAndStartsTheOneTapped() {
		// Rows is registered under the authority of the data URI that the live folder result
		// supplies below.
		Robolectric.setupContentProvider(Rows.class, "books.example");
		ActivityController<MainActivity> home = startHome();
		LiveFolderConstructParams params = (LiveFolderConstructParams) WidgetInfoManager.getWidgetInfo(1, "LiveFolder")
				.generateConstructParams(null);
		// The config intent names the creating activity; adding the widget starts it for a result,
		// which the test then answers as that app would.
		params.setConfigIntent(new Intent(LiveFolders.ACTION_CREATE_LIVE_FOLDER).setClassName("com.example.books", "com.example.books.Create"));
		home.get().addWidgetInWorkspace(params);
		Intent config = shadowOf(home.get()).getNextStartedActivityForResult().intent;
		// The result supplies the new folder's data URI, its name and the list display mode.
		shadowOf(home.get()).receiveResult(config, Activity.RESULT_OK, new Intent()
				.setData(Uri.parse("content://books.example/all"))
				.putExtra(LiveFolders.EXTRA_LIVE_FOLDER_NAME, "Books")
				.putExtra(LiveFolders.EXTRA_LIVE_FOLDER_DISPLAY_MODE, LiveFolders.DISPLAY_MODE_LIST));

		find(home.get(), "LiveFolder").findViewById(R.id.bubble_text_shortcut).performClick();
		settle();
		AdapterView<?> rows = (AdapterView<?>) home.get().getWorkspace().getOpenFolder()
				.findViewById(R.id.folder_content);
		assertEquals(PixelFormat.OPAQUE, home.get().getWorkspace().getOpenFolder().getBackground().getOpacity());
		assertEquals(2, rows.getCount());
		// Tapping position 1 starts the intent taken from the second row's INTENT column.
		rows.performItemClick(null, 1, rows.getItemIdAtPosition(1));
		assertEquals(Uri.parse("http://books.example/2"), nextStarted(home.get()).getData());
	}

	@Test
	public void gesturesWidgetOpensTheGestureSettings() {
		ActivityController<MainActivity> home = startHome();
		find(home.get(), "Orange Gestures").findViewById(R.id.shortcut).performClick();
		Intent settings = nextStarted(home.get());
		assertEquals(GestureSettingsActivityManager.OGESTURES_ACTIVITY_ROOT, settings.getComponent().getClassName());
		// Besides the class name, the started intent must be resolvable by the package manager.
		assertNotNull(home.get().getPackageManager().resolveActivity(settings, 0));
	}
}
