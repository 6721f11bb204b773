/*
 * Drives the gesture settings screens end to end. The detail screen assigns or clears a symbol's
 * shortcut through two chained pick activities, the enable screen toggles gestures and restores
 * defaults, and the help, about and dialog screens route back to the settings root. Results are
 * checked through DgilCustomization and GestureSettingsPreferences, which hold the state shared
 * between the screens. The static helpers installMail, assignMail and detailIntent are also used
 * by GestureShortcutLaunchTest.
 */
package com.orange.dgil.gestureSettingsUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.dgil.customization.DgilCustomization;
import com.orange.dgil.customization.GestureShortcut;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GestureSettingsTest {

	/**
	 * The only application installed by installMail; the pick flows answer with this component.
	 */
	public static final ComponentName MAIL = new ComponentName("com.example.mail", "com.example.mail.Inbox");

	private Application mApp;

	/** Installs a mail application and drops the customization built for an earlier test. */
	public static Application installMail() {
		Application app = RuntimeEnvironment.getApplication();
		DgilCustomization.getInstance(app).finalize();
		// The activity and the package share one ApplicationInfo, and the activity's label is what
		// getLabel later returns for a shortcut to it.
		ActivityInfo activity = new ActivityInfo();
		activity.name = MAIL.getClassName();
		activity.packageName = MAIL.getPackageName();
		activity.nonLocalizedLabel = "Mail";
		activity.applicationInfo = new ApplicationInfo();
		activity.applicationInfo.packageName = MAIL.getPackageName();
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = MAIL.getPackageName();
		pkg.applicationInfo = activity.applicationInfo;
		pkg.activities = new ActivityInfo[] { activity };
		// Registers the package with Robolectric's package manager so the component resolves when
		// it is picked or launched.
		shadowOf(app.getPackageManager()).installPackage(pkg);
		return app;
	}

	public static void assignMail(String symbol) {
		Application app = RuntimeEnvironment.getApplication();
		// The shortcut's configuration is the encoded package and class name of MAIL, with
		// APP_SHORTCUT_ID marking it as an application shortcut.
		DgilCustomization.getInstance(app).addGestureShortcut(app, new GestureShortcut(app, symbol,
				GestureShortcut.APP_SHORTCUT_ID,
				GestureShortcut.encodeConfigurationApp(MAIL.getPackageName(), MAIL.getClassName())));
	}

	@Before
	public void setUp() {
		mApp = installMail();
	}

	public static Intent detailIntent(String symbol) {
		// The extra key is the detail activity name followed by ".detail", and its value is the
		// symbol the screen opens on.
		return new Intent().putExtra(GestureSettingsActivityManager.OGESTURES_ACTIVITY_DETAIL + ".detail", symbol);
	}

	@Test
	public void applicationAssignedFromTheDetailScreenIsStoredAndListed() {
		GestureSettingsDetailActivity detail = Robolectric.buildActivity(GestureSettingsDetailActivity.class,
				detailIntent("heart")).setup().get();
		detail.pickShortcut("heart");
		ShadowActivity shadow = shadowOf(detail);
		// The first pick is a chooser of shortcut kinds, answered below with the applications
		// group.
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK_ACTIVITY, pick.getAction());
		// The user picks the applications entry, then the mail application
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent()
				.putExtra(Intent.EXTRA_SHORTCUT_NAME, detail.getString(R.string.group_applications)));
		Intent pickApp = shadow.getNextStartedActivityForResult().intent;
		// The second pick wraps an intent with the launcher category, so only launchable
		// applications are offered.
		assertTrue(((Intent) pickApp.getParcelableExtra(Intent.EXTRA_INTENT)).hasCategory(Intent.CATEGORY_LAUNCHER));
		shadow.receiveResult(pickApp, Activity.RESULT_OK, new Intent().setComponent(MAIL));

		assertEquals("Mail", DgilCustomization.getInstance(mApp).getDetailForSymbol("heart").getLabel());
		// Assigning a shortcut also clears the first-gesture flag.
		assertFalse(GestureSettingsPreferences.isFirstGesture(mApp));

		GestureSettingsActivity settings = Robolectric.buildActivity(GestureSettingsActivity.class).setup().get();
		// The right tab lists assigned gestures, which here hold only "heart".
		settings.findViewById(R.id.tab_right).performClick();
		ListView list = (ListView) settings.findViewById(R.id.custo_assigned_gestures_list);
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void clearingFromTheDetailScreenRemovesTheShortcut() {
		assignMail("note");
		// The assignedOnly extra makes the detail button clear the shortcut instead of editing it,
		// as its label shows.
		GestureSettingsDetailActivity detail = Robolectric.buildActivity(GestureSettingsDetailActivity.class,
				detailIntent("note").putExtra(GestureSettingsActivityManager.OGESTURES_ACTIVITY_DETAIL + ".assignedOnly", true))
				.setup().get();
		TextView clear = (TextView) detail.findViewById(R.id.custo_button_edit_shortcut);
		assertEquals(detail.getString(R.string.custo_clear_shortcut), clear.getText().toString());
		clear.performClick();
		assertFalse(DgilCustomization.getInstance(mApp).isGestureShortcutEnabled("note"));
	}

	@Test
	public void enableScreenSwitchesGesturesAndRestoresTheDefaults() {
		assignMail("hat");
		// Set first so the restore below can be seen to switch it back.
		GestureSettingsPreferences.disableNotRecognisedGestureDialog(mApp, true);
		GestureSettingsEnableActivity enable = Robolectric.buildActivity(GestureSettingsEnableActivity.class).setup().get();
		android.preference.CheckBoxPreference box =
				(android.preference.CheckBoxPreference) enable.getPreferenceScreen().getPreference(0);
		assertTrue(box.isChecked());
		box.setChecked(false);
		assertFalse(GestureSettingsPreferences.isOrangeGesturesEnabled(mApp));

		((DialogInterface.OnClickListener) enable.getPreferenceScreen().getPreference(1))
				.onClick(null, DialogInterface.BUTTON_POSITIVE);
		// The second preference is itself a dialog click listener. Its positive button turns
		// gestures back on, re-enables the not-recognised dialog, sets the first-gesture flag
		// again and removes assigned shortcuts such as "hat".
		assertTrue(box.isChecked());
		assertTrue(GestureSettingsPreferences.isOrangeGesturesEnabled(mApp));
		assertFalse(GestureSettingsPreferences.isNotRecognisedGestureDialogDisabled(mApp));
		assertTrue(GestureSettingsPreferences.isFirstGesture(mApp));
		assertFalse(DgilCustomization.getInstance(mApp).isGestureShortcutEnabled("hat"));
	}

	@Test
	public void aboutScreenShowsTheVersion() {
		GestureSettingsAboutActivity about = Robolectric.buildActivity(GestureSettingsAboutActivity.class).setup().get();
		String version = ((TextView) about.findViewById(R.id.ogestures_about_version)).getText().toString();
		// The message carries the shown version text, so a failure shows what was displayed.
		assertTrue(version, version.endsWith(" A1.0-" + about.getString(R.string.build_revision)));
	}

	private static GestureSettingsHelpActivity help(boolean first) {
		// The boolean extra under the help activity name plus ".first" chooses the welcome
		// variant.
		return Robolectric.buildActivity(GestureSettingsHelpActivity.class, new Intent()
				.putExtra(GestureSettingsActivityManager.OGESTURES_ACTIVITY_HELP + ".first", first)).setup().get();
	}

	@Test
	public void helpPagesEndByClosingTheSettingsOrLeadingToThem() {
		GestureSettingsHelpActivity help = help(false);
		TextView text = (TextView) help.findViewById(android.R.id.text1);
		int[] pages = { R.string.dgil_help_activity_t1, R.string.dgil_help_activity_t2,
				R.string.dgil_help_activity_t3, R.string.dgil_help_activity_t4 };
		// Each next click moves to the following page, and after the fourth the activity finishes.
		for (int page : pages) {
			assertEquals(help.getString(page), text.getText().toString());
			help.findViewById(R.id.dgil_help_activity_next_button_btn).performClick();
		}
		assertTrue(help.isFinishing());
		// When it is not the welcome variant, help ends with OGESTURES_ACTIVITY_HELP_RES_CLOSE.
		assertEquals(GestureSettingsActivityManager.OGESTURES_ACTIVITY_HELP_RES_CLOSE, shadowOf(help).getResultCode());

		// The root closes on that result
		GestureSettingsPreferences.firstGesture(mApp);
		// firstGesture is called before the screen is built, so the next activity started for a
		// result is the one opened by the help button.
		GestureSettingsActivity settings = Robolectric.buildActivity(GestureSettingsActivity.class).setup().get();
		settings.findViewById(R.id.button_help).performClick();
		Intent started = shadowOf(settings).getNextStartedActivityForResult().intent;
		// Receiving that close result makes the settings root finish too.
		shadowOf(settings).receiveResult(started, GestureSettingsActivityManager.OGESTURES_ACTIVITY_HELP_RES_CLOSE, null);
		assertTrue(settings.isFinishing());

		help = help(true);
		assertEquals(help.getString(R.string.dgil_help_activity_welcome_title), help.getTitle().toString());
		for (int page : pages) {
			help.findViewById(R.id.dgil_help_activity_next_button_btn).performClick();
		}
		// The welcome variant ends with RESULT_OK instead of the close code.
		assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());
	}

	@Test
	public void firstGestureOpensTheWelcomeHelpInTheSettings() {
		AlertDialog dialog = DgilGestureDialogs.firstGesture(Robolectric.setupActivity(Activity.class));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Starting the root activity is posted, so the looper is idled before the started intent
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent root = shadowOf(mApp).getNextStartedActivity();
		assertEquals(GestureSettingsActivityManager.OGESTURES_ACTIVITY_ROOT, root.getComponent().getClassName());
		// ROOT names an activity alias whose targetActivity is GestureSettingsActivity.
		assertEquals(GestureSettingsActivity.class.getName(),
				mApp.getPackageManager().resolveActivity(root, 0).activityInfo.targetActivity);

		GestureSettingsActivity settings = Robolectric.buildActivity(GestureSettingsActivity.class, root).setup().get();
		Intent help = shadowOf(settings).getNextStartedActivityForResult().intent;
		// Built from that intent, the settings screen opens the welcome help at once.
		assertTrue(help.getBooleanExtra(GestureSettingsActivityManager.OGESTURES_ACTIVITY_HELP + ".first", false));
	}

	@Test
	public void notRecognisedDialogReportsItsCheckBoxOnOk() {
		// A one-element array lets the anonymous listener write a result the test can read.
		final boolean[] disabled = new boolean[1];
		AlertDialog dialog = DgilGestureDialogs.notRecognised(Robolectric.setupActivity(Activity.class),
				new DgilGestureDialogs.INotRecognisedOnCheckListener() {
					// Keeps the latest box state; onDialogValidation copies it out when OK is
					// pressed.
					boolean mChecked;
					public void onCheckedChanged(android.widget.CompoundButton b, boolean checked) {
						mChecked = checked;
					}
					public void onDialogValidation() {
						disabled[0] = mChecked;
					}
				});
		((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The checked box is reported as true on OK, and the settings root is also started.
		assertTrue(disabled[0]);
		assertEquals(GestureSettingsActivityManager.OGESTURES_ACTIVITY_ROOT,
				shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void notAssignedDialogOpensTheSettingsOnThatSymbol() {
		// Called first so the detail screen, not the welcome help, is the first activity the
		// settings screen starts for a result.
		GestureSettingsPreferences.firstGesture(mApp);
		AlertDialog dialog = DgilGestureDialogs.notAssigned(Robolectric.setupActivity(Activity.class), "flag");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GestureSettingsActivity settings = Robolectric.buildActivity(GestureSettingsActivity.class,
				shadowOf(mApp).getNextStartedActivity()).setup().get();
		Intent detail = shadowOf(settings).getNextStartedActivityForResult().intent;
		// The settings screen forwards the symbol named in the dialog to the detail screen.
		assertEquals("flag", detail.getStringExtra(GestureSettingsActivityManager.OGESTURES_ACTIVITY_DETAIL + ".detail"));
		// Once used, the pending symbol is no longer returned.
		assertNull(GestureSettingsPreferences.launchAssignedGestureDetail(mApp));
	}
}
