/*
 * Checks that ActivityLauncher starts intents through the context given to setContext and adds
 * FLAG_ACTIVITY_NEW_TASK. When no activity handles an intent, the exception goes to a
 * caller-supplied handler along with the same intent.
 */
package com.orange.homescreen.pil.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityLauncherTest {

	@Test
	public void launchesOverTheStoredContextInANewTask() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityLauncher.setContext(app);
		ActivityLauncher.launchActivity(new Intent(Intent.ACTION_VIEW));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// The flag is needed because the stored context is the application, not an activity.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void missingActivityGoesToTheHandlerInsteadOfThrowing() {
		Application app = RuntimeEnvironment.getApplication();
		// Makes Robolectric throw ActivityNotFoundException for intents that no installed activity
		// resolves.
		shadowOf(app).checkActivities(true);
		ActivityLauncher.setContext(app);
		final Intent intent = new Intent("com.orange.homescreen.test.NO_SUCH_ACTION");
		// A one-element array lets the anonymous handler pass the exception back.
		final Exception[] caught = new Exception[1];
		ActivityLauncher.launchActivity(intent, new ActivityLauncher.OnExceptionHandler() {
			@Override
			public void onException(Intent i, Exception e) {
				assertSame(intent, i);
				caught[0] = e;
			}
		});
		assertTrue(caught[0] instanceof ActivityNotFoundException);
	}
}
