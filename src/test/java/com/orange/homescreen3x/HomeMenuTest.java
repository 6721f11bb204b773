/*
 * Checks the home screen's options menu: which items prepare in which state, what each item opens
 * or starts, and where typed text and the search item send their query. The SearchManager shadow
 * stores startSearch's initial query in a static field instead of searching. Setup starts the home
 * screen through HomeTestSupport and waits on LoadersDone before taking the activity. Pages are
 * filled by inserting provider rows and idling the main looper.
 */
package com.orange.homescreen3x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;

import com.orange.homescreen.R;
import com.orange.homescreen.widget.provider.WidgetsProvider;
import com.orange.homescreen3x.manager.UIComponentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeMenuTest.SearchRecorder.class)
public class HomeMenuTest {
	/** Records the query the home screen hands to the search service. */
	@Implements(SearchManager.class)
	public static class SearchRecorder {
		/**
		 * Static and shared by every test; it keeps its value until reset, which is why the search
		 * test clears it first.
		 */
		static String sQuery;

		/**
		 * Replaces SearchManager.startSearch for this class's tests; every argument but the query
		 * is ignored.
		 */
		@Implementation
		protected void startSearch(String initialQuery, boolean selectInitialQuery,
				ComponentName launchActivity, Bundle appSearchData, boolean globalSearch) {
			sQuery = initialQuery;
		}
	}

	private ActivityController<MainActivity> mHome;
	private MainActivity mMain;

	@Before
	public void setUp() {
		mHome = HomeTestSupport.startHome();
		LoadersDone.await();
		mMain = mHome.get();
	}

	@After
	public void tearDown() {
		HomeTestSupport.stopHome();
	}

	private Menu prepareMenu() {
		// A new RoboMenu on each call, so items prepared for one state never carry over into the
		// next check.
		Menu menu = new RoboMenu(mMain);
		// A true return means the menu would be shown; callers then look items up by id.
		assertTrue(mMain.onPrepareOptionsMenu(menu));
		return menu;
	}

	@Test
	public void allProgramsShowsTheAppListWhichHasTheLauncherMenu() {
		assertNotNull(prepareMenu().findItem(R.id.menuitem_main_all_programs));

		assertTrue(shadowOf(mMain).clickMenuItem(R.id.menuitem_main_all_programs));
		assertTrue(UIComponentManager.isComponentShown("appLauncherView"));

		// Once the app list is shown, the prepared menu drops All programs but still holds
		// Wallpaper.
		Menu menu = prepareMenu();
		assertNull(menu.findItem(R.id.menuitem_main_all_programs));
		assertNotNull(menu.findItem(R.id.menuitem_main_wallpaper));
	}

	@Test
	public void addToHomeOpensTheAddViewOrSaysWhichPagesAreFull() {
		assertTrue(shadowOf(mMain).clickMenuItem(R.id.menuitem_main_add_to_home));
		assertTrue(UIComponentManager.isComponentShown("AddToHomeExpand"));
		// While the add view is shown, preparation returns false, so no menu appears. Hiding the
		// main_floats group closes the add view before the next step.
		assertFalse(mMain.onPrepareOptionsMenu(new RoboMenu(mMain)));
		UIComponentManager.hideAllComponentsInGroup("main_floats");

		// A 4 by 4 block from cell (0,0) fills the current page, so Add to home gives the
		// current-page toast instead of opening the add view.
		occupy(mMain.getWorkspace().getCurrentPage(), 0, 0, 4, 4);
		shadowOf(mMain).clickMenuItem(R.id.menuitem_main_add_to_home);
		assertFalse(UIComponentManager.isComponentShown("AddToHomeExpand"));
		assertEquals(mMain.getString(R.string.no_space_in_current_page), ShadowToast.getTextOfLatestToast());

		HomeTestSupport.fillAllPages(mMain.getWorkspace().getChildCount());
		// With every page filled, the click must show the all-pages message; idling first lets
		// work posted for the inserts run before the click.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(mMain).clickMenuItem(R.id.menuitem_main_add_to_home);
		assertEquals(mMain.getString(R.string.no_space_in_all_page), ShadowToast.getTextOfLatestToast());
	}

	/** A row of the widgets database that takes these cells of the page. */
	static void occupy(int page, int x, int y, int spanX, int spanY) {
		// The keys are the provider's column names; the page and the cell rectangle come from the
		// arguments and the rest are fixed values.
		ContentValues values = new ContentValues();
		values.put("widgetType", 1);
		values.put("widgetId", "AppFolder");
		values.put("container", -100);
		values.put("screen", page);
		values.put("cellX", x);
		values.put("cellY", y);
		values.put("spanX", spanX);
		values.put("spanY", spanY);
		RuntimeEnvironment.getApplication().getContentResolver().insert(
				WidgetsProvider.WidgetColumns.CONTENT_URI, values);
		// Idling after the insert runs any work posted in response before the caller continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void wallpaperSettingsAndNotificationsLeaveTheApp() {
		assertTrue(shadowOf(mMain).clickMenuItem(R.id.menuitem_main_wallpaper));
		// The wallpaper item starts a chooser, and the intent wrapped in its EXTRA_INTENT asks to
		// set the wallpaper.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent wallpaper = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SET_WALLPAPER, wallpaper.getAction());

		assertTrue(shadowOf(mMain).clickMenuItem(R.id.menuitem_main_settings));
		assertEquals(Settings.ACTION_SETTINGS,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

		// For notifications only the handled click is asserted; no started activity is checked.
		assertTrue(shadowOf(mMain).clickMenuItem(R.id.menuitem_main_notifications));
	}

	@Test
	public void searchTakesTheTextTypedOnTheHomeScreen() {
		SearchRecorder.sQuery = null;
		// A character key pressed on the home screen starts a search whose initial query is that
		// character.
		mMain.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertEquals("a", SearchRecorder.sQuery);

		assertTrue(shadowOf(mMain).clickMenuItem(R.id.menuitem_main_search));
		// The search item then starts a search with an empty initial query, which overwrites the
		// recorded "a".
		assertEquals("", SearchRecorder.sQuery);
	}
}
