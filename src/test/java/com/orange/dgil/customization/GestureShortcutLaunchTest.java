/*
 * Exercises the path from a gesture symbol to a launched application through DgilCustomization and
 * its database. Each test starts from GestureSettingsTest.installMail, which installs a mail app
 * and drops the cached customization. The tests cover a pick flow that spans an activity restart,
 * launching an assigned shortcut, and the reset of shortcuts whose stored database version is
 * older than GestureShortcutDatabase.DATABASE_VERSION.
 */
package com.orange.dgil.customization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;

import com.orange.dgil.gestureSettingsUI.GestureSettingsDetailActivity;
import com.orange.dgil.gestureSettingsUI.GestureSettingsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GestureShortcutLaunchTest {

	private Application mApp;

	@Before
	public void setUp() {
		mApp = GestureSettingsTest.installMail();
	}

	@Test
	public void symbolBeingAssignedSurvivesARestartOfTheActivity() {
		ActivityController<GestureSettingsDetailActivity> controller = Robolectric.buildActivity(
				GestureSettingsDetailActivity.class, GestureSettingsTest.detailIntent("wave")).setup();
		controller.get().pickShortcut("wave");
		// The request code is taken from the first instance so the result can be delivered to the
		// recreated one, which must still know it was assigning "wave".
		int request = shadowOf(controller.get()).getNextStartedActivityForResult().requestCode;

		GestureSettingsDetailActivity restarted = controller.recreate().get();
		// Naming the applications group leads to a second pick, which is answered with the mail
		// component.
		restarted.onActivityResult(request, Activity.RESULT_OK, new Intent()
				.putExtra(Intent.EXTRA_SHORTCUT_NAME, restarted.getString(R.string.group_applications)));
		Intent pickApp = shadowOf(restarted).getNextStartedActivityForResult().intent;
		shadowOf(restarted).receiveResult(pickApp, Activity.RESULT_OK, new Intent().setComponent(GestureSettingsTest.MAIL));
		assertTrue(DgilCustomization.getInstance(mApp).isGestureShortcutEnabled("wave"));
	}

	@Test
	public void recognisedSymbolLaunchesItsShortcut() {
		GestureSettingsTest.assignMail("M");
		DgilCustomization custo = DgilCustomization.getInstance(mApp);
		// A launch returns 0 when the symbol has a shortcut and 1 when it does not; the unassigned
		// case accepts a null bounds rectangle.
		assertEquals(0, custo.launchGestureShortcut("M", new Rect(0, 0, 10, 10)));
		Intent started = shadowOf(mApp).getNextStartedActivity();
		assertEquals(GestureSettingsTest.MAIL, started.getComponent());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// Not assigned
		assertEquals(1, custo.launchGestureShortcut("V", null));
	}

	@Test
	public void shortcutsStoredByAnOlderDatabaseVersionAreResetToTheDefaults() {
		GestureSettingsTest.assignMail("M");
		SQLiteDatabase db = SQLiteDatabase.openDatabase(mApp.getDatabasePath(GestureShortcutDatabase.DATABASE_NAME).getPath(),
				null, SQLiteDatabase.OPEN_READWRITE);
		db.setVersion(GestureShortcutDatabase.DATABASE_VERSION - 1);
		// The handle is closed before finalize drops the cached customization, so the next
		// getInstance opens the database afresh and sees the lowered version.
		db.close();
		DgilCustomization.getInstance(mApp).finalize();

		assertFalse(DgilCustomization.getInstance(mApp).isGestureShortcutEnabled("M"));
	}
}
