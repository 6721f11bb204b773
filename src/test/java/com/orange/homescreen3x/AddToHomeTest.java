package com.orange.homescreen3x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.orange.homescreen.R;
import com.orange.homescreen.pil.ApplicationsInterface;
import com.orange.homescreen.widget.Widget;
import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.orange.ui.BubbleTextView;
import com.orange.homescreen.widget.orange.ui.Shortcut;
import com.orange.homescreen.widget.google.GoogleWidget;
import com.orange.homescreen.widget.provider.WidgetsProvider;
import com.orange.homescreen3x.manager.UIComponentManager;
import com.orange.homescreen3x.ui.CellLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AddToHomeTest {
	private static final ComponentName CLOCK = new ComponentName("com.example.clock", "com.example.clock.Clock");
	private static final ComponentName CLOCK_SETUP = new ComponentName("com.example.clock", "com.example.clock.Setup");

	private static final ComponentName BOOKMARK = new ComponentName("com.example.web", "com.example.web.Bookmark");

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
		clock.icon = android.R.drawable.sym_def_app_icon;
		shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(clock);
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.addActivityIfNotPresent(BOOKMARK).nonLocalizedLabel = "Bookmark";
		pm.addIntentFilterForActivity(BOOKMARK, new IntentFilter(Intent.ACTION_CREATE_SHORTCUT));
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = CLOCK.getPackageName();
		shadowOf(app.getPackageManager()).installPackage(pkg);

		mHome = HomeStarter.start();
		mMain = mHome.get();
	}

	@After
	public void tearDown() {
		mHome.pause().stop().destroy();
	}

	/** Opens add-to-home from the menu and clicks the item of the group, as a user does. */
	private void add(int groupTitle, String item) {
		assertTrue(shadowOf(mMain).clickMenuItem(R.id.menuitem_main_add_to_home));
		ExpandableListView list = find(UIComponentManager.getUIComponent("AddToHomeExpand"));
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		String title = mMain.getString(groupTitle);
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			if (!title.equals(adapter.getGroup(g))) continue;
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				Object child = adapter.getChild(g, c);
				String name = child instanceof WidgetInfo ? ((WidgetInfo) child).getIdentifier()
						: String.valueOf(((ApplicationsInterface.ApplicationInfo) child).title);
				if (item.equals(name)) {
					list.expandGroup(g);
					list.performItemClick(null, list.getFlatListPosition(
							ExpandableListView.getPackedPositionForChild(g, c)), c);
					return;
				}
			}
		}
		throw new AssertionError(item + " not offered under " + title);
	}

	private static ExpandableListView find(View v) {
		return find(v, ExpandableListView.class);
	}

	static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) return found;
		}
		return null;
	}

	/** The widget of that info on the current page, whose row is in the database at its cell. */
	private Widget placed(String identifier) {
		int page = mMain.getWorkspace().getCurrentPage();
		CellLayout layout = (CellLayout) mMain.getWorkspace().getChildAt(page);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View v = layout.getChildAt(i);
			if (v instanceof Widget && identifier.equals(((Widget) v).widgetInfo.getIdentifier())) {
				CellLayout.CellInfo cell = (CellLayout.CellInfo) v.getTag();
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
	public void orangeWidgetsAndShortcutsLandOnTheCurrentPage() {
		add(R.string.add_to_home_owidget, "Google Search");
		assertNotNull(placed("Google Search"));
		assertFalse(UIComponentManager.isComponentShown("AddToHomeExpand"));

		add(R.string.add_to_home_oshortcut, "Orange Gestures");
		assertNotNull(placed("Orange Gestures"));
	}

	@Test
	public void androidWidgetIsBoundThenConfiguredBeforeItLands() {
		add(R.string.add_to_home_awidget, CLOCK.flattenToShortString());
		ShadowActivity.IntentForResult configure = shadowOf(mMain).getNextStartedActivityForResult();
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, configure.intent.getAction());
		assertEquals(CLOCK_SETUP, configure.intent.getComponent());
		int id = configure.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		assertEquals(CLOCK, AppWidgetManager.getInstance(mMain).getAppWidgetInfo(id).provider);

		shadowOf(mMain).receiveResult(configure.intent, Activity.RESULT_OK, new Intent());
		assertTrue(placed(CLOCK.flattenToShortString()) instanceof GoogleWidget);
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
		Widget shortcut = placed("CustomShortcut");
		assertEquals("News", find(shortcut, BubbleTextView.class).getText().toString());
		find(shortcut, Shortcut.class).performClick();
		assertEquals(target.getComponent(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent());
	}
}
