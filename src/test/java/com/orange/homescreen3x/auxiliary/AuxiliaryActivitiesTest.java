/*
 * Exercises the activities beside the home screen: the about screen and its list of PIL
 * implementations, the fake-country activity, database reset, the performance test and the
 * standalone app launcher. The fake-country activity sets or clears the ohs.fake.mcc system
 * property and restarts the home screen. Each activity is built directly with Robolectric, while
 * the home screen comes from HomeTestSupport. Because ohs.fake.mcc is a JVM-wide system property,
 * the teardown clears it and stops the home screen after every test, so the next test starts on
 * the normal defaults.
 */
package com.orange.homescreen3x.auxiliary;

import static com.orange.homescreen3x.HomeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.homescreen.R;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.widget.orange.orangephotography.OrangePhotographyWidget;
import com.orange.homescreen3x.MainActivity;
import com.orange.homescreen3x.applauncher.AppLauncher;
import com.orange.homescreen3x.applauncher.AppLauncherView;
import com.orange.homescreen3x.settings.BuildConfiguration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AuxiliaryActivitiesTest {

	@After
	public void clearFakeCountry() {
		stopHome();
		System.clearProperty("ohs.fake.mcc");
	}

	@Test
	public void aboutShowsTheBuildAndItsButtonOpensTheListOfPilImplementations() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(BuildConfiguration.getBuildDevice(about),
				((TextView) about.findViewById(R.id.about_detail_device)).getText().toString());
		assertEquals(BuildConfiguration.getBuildRevision(about),
				((TextView) about.findViewById(R.id.about_detail_revision)).getText().toString());

		about.findViewById(R.id.about_button_pil).performClick();
		// The button's intent is resolved against the manifest to confirm it targets
		// PILInformationActivity, and then the same intent starts that activity.
		Intent started = shadowOf(about).getNextStartedActivity();
		ResolveInfo target = about.getPackageManager().resolveActivity(started, 0);
		assertEquals(PILInformationActivity.class.getName(), target.activityInfo.name);

		PILInformationActivity pil = Robolectric.buildActivity(PILInformationActivity.class, started).setup().get();
		ListView list = (ListView) pil.findViewById(R.id.pil_info_list);
		// Expects one list row per interface that PILInterfaceManager lists, at least one row, and
		// a title containing true.
		assertEquals(PILInterfaceManager.listInterfaces().size(), list.getAdapter().getCount());
		assertTrue(list.getAdapter().getCount() > 0);
		assertTrue(((TextView) pil.findViewById(R.id.pil_info_title)).getText().toString().contains("true"));
	}

	@Test
	public void fakeCountryRestartsTheHomeScreenWithThatCountrysDefaults() {
		ActivityController<MainActivity> home = startHome();
		assertTrue(page(home.get(), 0).contains("Google Search@0,0"));

		// The set action with mcc fr must store the country in the property, finish both the
		// running home screen and itself, and start MainActivity again.
		Intent set = new Intent().putExtra("action", "set").putExtra("mcc", "fr");
		FakeMCCActivity fake = Robolectric.buildActivity(FakeMCCActivity.class, set).setup().get();
		assertEquals("fr", System.getProperty("ohs.fake.mcc"));
		assertTrue(home.get().isFinishing() && fake.isFinishing());
		Intent restart = shadowOf(fake).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(),
				fake.getPackageManager().resolveActivity(restart, 0).activityInfo.name);

		// The shadow only records the restart, so the test stops the old home screen and starts a
		// new one, which reads fr and places Orange Photography at 0,0.
		stopHome();
		ActivityController<MainActivity> again = startHome();
		assertTrue(page(again.get(), 0).contains("Orange Photography@0,0"));

		// The clear action must remove the property.
		Robolectric.buildActivity(FakeMCCActivity.class, new Intent().putExtra("action", "clear")).setup();
		assertNull(System.getProperty("ohs.fake.mcc"));
	}

	@Test
	public void fakeCountryWithoutActionChangesNothing() {
		System.setProperty("ohs.fake.mcc", "fr");
		// Without an action the given mcc is ignored: fr stays, nothing is started, and the
		// activity still finishes.
		FakeMCCActivity fake = Robolectric.buildActivity(FakeMCCActivity.class, new Intent().putExtra("mcc", "be")).setup().get();
		assertTrue(fake.isFinishing());
		assertEquals("fr", System.getProperty("ohs.fake.mcc"));
		assertNull(shadowOf(fake).getNextStartedActivity());
	}

	@Test
	public void databaseResetFillsTheWidgetsDatabaseWithTheLoadTestDefaults() {
		ActivityController<DatabaseResetActivity> reset = Robolectric.buildActivity(DatabaseResetActivity.class).setup();
		// Settling lets the reset's loading finish before counting: 28 AppShortcut rows and no
		// Google Search row.
		settle();
		assertEquals(28, rows("AppShortcut"));
		assertEquals(0, rows("Google Search"));
		reset.pause().stop().destroy();
	}

	@Test
	public void performanceTestPutsTwoPhotographyWidgetsOnEveryPage() {
		PerformanceTestActivity perf = Robolectric.buildActivity(PerformanceTestActivity.class).setup().get();
		ViewGroup workspace = (ViewGroup) perf.findViewById(R.id.main_workspace);
		// Expects three pages of two children each, the first child on each page being an
		// OrangePhotographyWidget.
		assertEquals(3, workspace.getChildCount());
		for (int i = 0; i < workspace.getChildCount(); i++) {
			ViewGroup page = (ViewGroup) workspace.getChildAt(i);
			assertEquals(2, page.getChildCount());
			assertTrue(page.getChildAt(0) instanceof OrangePhotographyWidget);
		}
	}

	@Test
	public void appLauncherListsTheApplicationsAndLaunchesOne() {
		installApp("com.example.notes", "com.example.notes.Main");
		ActivityController<AppLauncher> launcher = Robolectric.buildActivity(AppLauncher.class).setup();
		AppLauncherView list = (AppLauncherView) launcher.get().findViewById(R.id.appLauncherView);
		// the applications load on a thread of their own
		for (int i = 0; i < 300 && (list.getAdapter() == null || !apps(list).contains("com.example.notes.Main")); i++) {
			settle();
		}
		int notes = apps(list).indexOf("com.example.notes.Main");
		assertTrue(notes >= 0);
		// Clicking the item at the app's position must start an intent naming the app's component.
		list.performItemClick(null, notes, 0);
		Intent started = shadowOf(launcher.get()).getNextStartedActivity();
		assertEquals("com.example.notes.Main", started.getComponent().getClassName());
		launcher.pause().stop().destroy();
	}
}
