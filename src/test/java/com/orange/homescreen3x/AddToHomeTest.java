/*
 * Robolectric tests of the add-to-home menu. Each test opens the menu, clicks an entry in one
 * group of the expandable list, answers any activity started for a result, and checks what lands
 * on the current page and in the widget database. ManagedDialogs makes showDialog create each
 * dialog once and call onPrepareDialog on every show. setUp registers a fake app widget provider
 * that has a configure activity, along with activities for shortcut creation, wallpaper and live
 * folder creation, then starts the home screen and waits for its loaders. placed() finds a widget
 * only when its database row matches its page and cell.
 */
package com.orange.homescreen3x;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.provider.LiveFolders;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.orange.homescreen.R;
import com.orange.homescreen.pil.ApplicationsInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.pil.base.BasePILMonitor;
import com.orange.homescreen.widget.Widget;
import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoManager;
import com.orange.homescreen.widget.group.GroupInfo;
import com.orange.homescreen.widget.group.GroupWidgetInfo;
import com.orange.homescreen.widget.google.GoogleWidget;
import com.orange.homescreen.widget.orange.appfolder.AppFolderWidget;
import com.orange.homescreen.widget.orange.folder.Folder;
import com.orange.homescreen.widget.orange.ui.BubbleTextView;
import com.orange.homescreen.widget.orange.ui.Shortcut;
import com.orange.homescreen.widget.provider.WidgetsProvider;
import com.orange.homescreen3x.manager.UIComponentManager;
import com.orange.homescreen3x.ui.CellLayout;
import com.orange.homescreen3x.ui.WidgetSelectorErrorStates;
import com.orange.homescreen3x.ui.WidgetSelectorProgressIndicator;
import com.orange.homescreen3x.ui.WidgetThumbnailsView;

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
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddToHomeTest.ManagedDialogs.class)
public class AddToHomeTest {
	/** Shows managed dialogs as Android does: created once, then prepared on every show. */
	@Implements(Activity.class)
	public static class ManagedDialogs extends ShadowActivity {
		@RealObject
		private Activity mActivity;
		/**
		 * Dialogs are cached per id for this activity, so a second showDialog with the same id
		 * reuses the dialog already created.
		 */
		private final Map<Integer, Dialog> mDialogs = new HashMap<Integer, Dialog>();

		@Implementation
		@Override
		protected boolean showDialog(int id, Bundle args) {
			Dialog dialog = mDialogs.get(id);
			if (dialog == null) {
				// onCreateDialog is protected and is called through reflection, only the first
				// time an id is shown; create() is then called once on the new dialog.
				dialog = ReflectionHelpers.callInstanceMethod(mActivity, "onCreateDialog", from(int.class, id));
				dialog.create();
				mDialogs.put(id, dialog);
			}
			// Prepare runs on every show, including the first, before the dialog is displayed.
			ReflectionHelpers.callInstanceMethod(mActivity, "onPrepareDialog", from(int.class, id),
					from(Dialog.class, dialog));
			dialog.show();
			return true;
		}

		@Implementation
		@Override
		protected void dismissDialog(int id) {
			// The id must have been shown before; an id that was never shown has no entry and
			// fails here.
			mDialogs.get(id).dismiss();
		}
	}

	private static final ComponentName CLOCK = new ComponentName("com.example.clock", "com.example.clock.Clock");
	private static final ComponentName CLOCK_SETUP = new ComponentName("com.example.clock", "com.example.clock.Setup");
	private static final ComponentName BOOKMARK = new ComponentName("com.example.web", "com.example.web.Bookmark");
	private static final ComponentName STARRED = new ComponentName("com.example.web", "com.example.web.Starred");
	private static final ComponentName PAPERS = new ComponentName("com.example.web", "com.example.web.Papers");

	private ActivityController<MainActivity> mHome;
	private MainActivity mMain;

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.BIND_APPWIDGET");
		AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
		clock.provider = CLOCK;
		clock.configure = CLOCK_SETUP;
		clock.label = "Clock";
		clock.minWidth = 150; // pixels: two cells wide, one high
		clock.minHeight = 70;
		clock.icon = android.R.drawable.sym_def_app_icon;
		// The provider is registered with the app widget manager; the package, the receiver and
		// the update filter below make the package manager list it too.
		shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(clock);
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = CLOCK.getPackageName();
		pm.installPackage(pkg);
		pm.addReceiverIfNotPresent(CLOCK);
		pm.addIntentFilterForReceiver(CLOCK, new IntentFilter(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
		// Each activity gets a label, the name that offer() compares for entries that are not
		// widget infos, and a filter for the one add-to-home action it serves.
		pm.addActivityIfNotPresent(BOOKMARK).nonLocalizedLabel = "Bookmark";
		pm.addIntentFilterForActivity(BOOKMARK, new IntentFilter(Intent.ACTION_CREATE_SHORTCUT));
		pm.addActivityIfNotPresent(PAPERS).nonLocalizedLabel = "Papers";
		pm.addIntentFilterForActivity(PAPERS, new IntentFilter(Intent.ACTION_SET_WALLPAPER));
		pm.addActivityIfNotPresent(STARRED).nonLocalizedLabel = "Starred";
		pm.addIntentFilterForActivity(STARRED, new IntentFilter(LiveFolders.ACTION_CREATE_LIVE_FOLDER));

		mHome = HomeTestSupport.startHome();
		// The tests wait for the loaders so that the menu lists are complete when they are opened.
		LoadersDone.await();
		mMain = mHome.get();
	}

	@After
	public void tearDown() {
		HomeTestSupport.stopHome();
	}

	/** Opens add-to-home from the menu and clicks the item of the group, as a user does. */
	private void add(int groupTitle, String item) {
		// The error names both the item and the localized group title, because offer only returns
		// false.
		if (!offer(groupTitle, item, true)) {
			throw new AssertionError(item + " not offered under " + mMain.getString(groupTitle));
		}
	}

	/** Opens add-to-home from the menu and tells whether the group offers the item; clicks it or goes back. */
	private boolean offer(int groupTitle, String item, boolean click) {
		// Every call opens the menu again, and each call leaves it closed again, either by
		// clicking an item or with the back key.
		assertTrue(shadowOf(mMain).clickMenuItem(R.id.menuitem_main_add_to_home));
		ExpandableListView list = find(UIComponentManager.getUIComponent("AddToHomeExpand"));
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		String title = mMain.getString(groupTitle);
		boolean offered = false;
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			// Groups are matched by their localized title string, so the same item under another
			// group does not count.
			if (!title.equals(adapter.getGroup(g))) continue;
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				Object child = adapter.getChild(g, c);
				// Widget entries match by identifier; every other child is taken as an application
				// info and matches by its title.
				String name = child instanceof WidgetInfo ? ((WidgetInfo) child).getIdentifier()
						: String.valueOf(((ApplicationsInterface.ApplicationInfo) child).title);
				// With click set, the first match is expanded and clicked at its flat list
				// position, and the method returns before the back key is sent.
				if (item.equals(name) && click) {
					list.expandGroup(g);
					list.performItemClick(null, list.getFlatListPosition(
							ExpandableListView.getPackedPositionForChild(g, c)), c);
					return true;
				}
				// Without click, every child is still scanned, and the back key then closes the
				// menu.
				offered |= item.equals(name);
			}
		}
		mMain.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return offered;
	}

	private static ExpandableListView find(View v) {
		return find(v, ExpandableListView.class);
	}

	/**
	 * Depth-first search, v included, for the first view of the given type; returns null when
	 * there is none.
	 */
	private static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) return found;
		}
		return null;
	}

	/** The widget of that info on the current page, whose row is in the database at its cell. */
	private Widget placed(String identifier) {
		// Only the current page is searched, so a widget placed on another page gives null.
		int page = mMain.getWorkspace().getCurrentPage();
		CellLayout layout = (CellLayout) mMain.getWorkspace().getChildAt(page);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View v = layout.getChildAt(i);
			if (v instanceof Widget && identifier.equals(((Widget) v).widgetInfo.getIdentifier())) {
				CellLayout.CellInfo cell = (CellLayout.CellInfo) v.getTag();
				// Exactly one row must have this identifier at this page and cell, which shows
				// that the view is backed by its saved row.
				Cursor c = mMain.getContentResolver().query(WidgetsProvider.WidgetColumns.CONTENT_URI, null,
						"widgetId=? AND screen=? AND cellX=? AND cellY=?", new String[] { identifier,
						"" + page, "" + cell.cellX, "" + cell.cellY }, null);
				assertEquals(1, c.getCount());
				c.close();
				return (Widget) v;
			}
		}
		return null;
	}

	@Test
	public void androidWidgetIsBoundThenConfiguredBeforeItLands() {
		// Adding the clock binds a new widget id to the provider, then starts the configure
		// activity for a result with that id.
		add(R.string.add_to_home_awidget, CLOCK.flattenToShortString());
		ShadowActivity.IntentForResult configure = shadowOf(mMain).getNextStartedActivityForResult();
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, configure.intent.getAction());
		assertEquals(CLOCK_SETUP, configure.intent.getComponent());
		int id = configure.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		assertEquals(CLOCK, AppWidgetManager.getInstance(mMain).getAppWidgetInfo(id).provider);

		// After RESULT_OK the clock lands as 2x1, the span that the provider's minimum size in
		// setUp gives.
		shadowOf(mMain).receiveResult(configure.intent, Activity.RESULT_OK, new Intent());
		Widget clock = placed(CLOCK.flattenToShortString());
		assertTrue(clock instanceof GoogleWidget);
		CellLayout.CellInfo cell = (CellLayout.CellInfo) clock.getTag();
		assertEquals("2x1", cell.spanX + "x" + cell.spanY);

		int before = pageWidgets();
		add(R.string.add_to_home_awidget, CLOCK.flattenToShortString());
		configure = shadowOf(mMain).getNextStartedActivityForResult();
		// A cancelled configuration leaves the page with the same number of children.
		shadowOf(mMain).receiveResult(configure.intent, Activity.RESULT_CANCELED, null);
		assertEquals(before, pageWidgets());
	}

	private int pageWidgets() {
		return ((ViewGroup) mMain.getWorkspace().getChildAt(mMain.getWorkspace().getCurrentPage())).getChildCount();
	}

	@Test
	public void orangeShortcutsFollowTheInstalledApps() {
		// The entry is only looked for, never clicked: it is absent before the app is installed,
		// offered after addApp, and absent again after removeApp.
		assertFalse(offer(R.string.add_to_home_oshortcut, "Orange Mail", false));
		HomeTestSupport.addApp("com.orange.pushmail.Z7", "com.orange.pushmail.Z7.Z7");
		assertTrue(offer(R.string.add_to_home_oshortcut, "Orange Mail", false));
		HomeTestSupport.removeApp("com.orange.pushmail.Z7");
		assertFalse(offer(R.string.add_to_home_oshortcut, "Orange Mail", false));
	}

	@Test
	public void shortcutMadeByAnotherAppLandsWithItsNameAndTarget() {
		add(R.string.add_to_home_ashortcut, "Bookmark");
		ShadowActivity.IntentForResult create = shadowOf(mMain).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CREATE_SHORTCUT, create.intent.getAction());
		assertEquals(BOOKMARK, create.intent.getComponent());

		Intent target = new Intent(Intent.ACTION_VIEW).setClassName("com.example.web", "com.example.web.Page");
		shadowOf(mMain).receiveResult(create.intent, Activity.RESULT_OK, new Intent()
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target).putExtra(Intent.EXTRA_SHORTCUT_NAME, "News"));
		// Shortcuts made by other apps are stored under the CustomShortcut identifier, whatever
		// their name.
		Widget shortcut = placed("CustomShortcut");
		assertEquals("News", find(shortcut, BubbleTextView.class).getText().toString());
		find(shortcut, Shortcut.class).performClick();
		// The click starts the target intent's component through the application context.
		assertEquals(target.getComponent(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent());
	}

	@Test
	public void aShortcutDeletedFromTheHomeScreenStopsFollowingTheApps() {
		add(R.string.add_to_home_ashortcut, "Bookmark");
		ShadowActivity.IntentForResult create = shadowOf(mMain).getNextStartedActivityForResult();
		shadowOf(mMain).receiveResult(create.intent, Activity.RESULT_OK, new Intent()
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com")))
				.putExtra(Intent.EXTRA_SHORTCUT_NAME, "News"));
		Widget shortcut = placed("CustomShortcut");
		BasePILMonitor apps = ((ApplicationsInterface) PILInterfaceManager.getInterface(ApplicationsInterface.class))
				.getApplicationsMonitor(mMain);
		// Counted before the delete, so the test checks only that removing the shortcut drops one
		// application listener.
		int following = apps.countListeners();
		HomeTestSupport.deleteWidget(mMain, shortcut);
		assertNull(shortcut.getParent());
		assertEquals(following - 1, apps.countListeners());
	}

	@Test
	public void wallpaperAppIsStarted() {
		add(R.string.add_to_home_wallpaper, "Papers");
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SET_WALLPAPER, started.getAction());
		assertEquals(PAPERS, started.getComponent());
	}

	/** A group declared by another package: its members are chosen in the widget selector. */
	@Test
	public void groupIsChosenInTheWidgetSelectorWhichSaysWhatDoesNotFit() {
		// A group with id search is made; two existing widget infos join it by group id, and the
		// group is registered so that the menu offers it.
		GroupInfo search = new GroupInfo("search", 0, 0, 0);
		search.groupLabel = "Search";
		GroupWidgetInfo group = new GroupWidgetInfo(mMain, search);
		WidgetInfoManager.getWidgetInfo(1, "Google Search").setGroupId("search");
		WidgetInfoManager.getWidgetInfo(1, "Messages").setGroupId("search");
		WidgetInfoManager.registerWidgetInfo(group);
		// The finally block puts back the shared widget infos, because the registry outlives this
		// test.
		try {
			add(R.string.add_to_home_owidget, "search");
			View selector = UIComponentManager.getUIComponent("widgetSelector");
			WidgetThumbnailsView thumbnails = find(selector, WidgetThumbnailsView.class);
			// One second of looper time lets the selector load both thumbnails.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(2, thumbnails.getAdapter().getCount());
			assertEquals(View.VISIBLE, find(selector, WidgetSelectorProgressIndicator.class).getVisibility());
			assertEquals(View.INVISIBLE, find(selector, WidgetSelectorErrorStates.class).getVisibility());
			selector.findViewById(R.id.widget_selector_btn_select).performClick();
			// Select places the thumbnail shown first, the search box, and closes the selector.
			assertNotNull(placed("Google Search"));
			assertFalse(selector.isShown());

			// One free row is left: the 4x1 search box fits, the 4x2 messages do not.
			HomeMenuTest.occupy(mMain.getWorkspace().getCurrentPage(), 0, 0, 4, 3);
			add(R.string.add_to_home_owidget, "search");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(View.INVISIBLE, find(selector, WidgetSelectorErrorStates.class).getVisibility());
			// Next scrolls the carousel to the messages thumbnail; the loop then steps the scroll
			// frame by frame.
			selector.findViewById(R.id.widget_selector_btn_next).performClick();
			for (int frame = 0; frame < 30; frame++) { // the frames that draw the carousel's scroll
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				thumbnails.computeScroll();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// On the messages thumbnail the error state is visible, and Select leaves the selector
			// open.
			assertEquals(View.VISIBLE, find(selector, WidgetSelectorErrorStates.class).getVisibility());
			selector.findViewById(R.id.widget_selector_btn_select).performClick();
			assertTrue(selector.isShown());
		} finally {
			WidgetInfoManager.unregisterWidgetInfo(group);
			WidgetInfoManager.getWidgetInfo(1, "Google Search").setGroupId(null);
			WidgetInfoManager.getWidgetInfo(1, "Messages").setGroupId(null);
		}
	}

	@Test
	public void newFolderOpensAndIsRenamedThroughItsDialog() {
		// The new-folder entry is matched by its localized label.
		add(R.string.add_to_home_folder, mMain.getString(R.string.add_to_home_new_folder));
		AppFolderWidget folder = (AppFolderWidget) placed("AppFolder");
		find(folder, Shortcut.class).performClick();
		Folder open = mMain.getWorkspace().getOpenFolder();
		assertNotNull(open);

		// A long click on the close button closes the folder and opens the rename dialog.
		open.findViewById(R.id.folder_close).performLongClick();
		assertNull(mMain.getWorkspace().getOpenFolder());
		AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText name = (EditText) rename.findViewById(R.id.folder_name);
		assertEquals(mMain.getString(R.string.owidget_folder_default_name), name.getText().toString());
		// The surrounding spaces and the newline are expected to come out as the single-spaced
		// name My games.
		name.setText("  My\n games ");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("My games", find(folder, BubbleTextView.class).getText().toString());
		Cursor c = mMain.getContentResolver().query(WidgetsProvider.WidgetColumns.CONTENT_URI,
				new String[] { "configuration" }, "_id=" + folder._id, null, null);
		assertTrue(c.moveToFirst());
		// The stored configuration blob must equal the folder's current encoding, so the rename
		// reached the database.
		assertArrayEquals(folder.encodeConfiguration(), c.getBlob(0));
		c.close();
	}

	@Test
	public void liveFolderMadeByAnotherAppLands() {
		add(R.string.add_to_home_folder, "Starred");
		ShadowActivity.IntentForResult create = shadowOf(mMain).getNextStartedActivityForResult();
		assertEquals(LiveFolders.ACTION_CREATE_LIVE_FOLDER, create.intent.getAction());
		assertEquals(STARRED, create.intent.getComponent());

		// No display mode extra is given, unlike the live folder test in the widgets suite; the
		// name alone becomes the label.
		shadowOf(mMain).receiveResult(create.intent, Activity.RESULT_OK, new Intent()
				.setData(Uri.parse("content://com.example.web/starred"))
				.putExtra(LiveFolders.EXTRA_LIVE_FOLDER_NAME, "Starred pages"));
		assertEquals("Starred pages", find(placed("LiveFolder"), BubbleTextView.class).getText().toString());
	}
}
