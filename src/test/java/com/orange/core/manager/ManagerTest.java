/*
 * Checks that Manager keeps one instance per manager class and that ActivityManager's component
 * list follows registration and clear. The second test registers two activities of the same class
 * and expects only the later one to remain.
 */
package com.orange.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.orange.homescreen.pil.PILMonitorManager;
import com.orange.homescreen3x.manager.ActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ManagerTest {

	@Test
	public void eachManagerClassHasOneInstance() {
		assertSame(ActivityManager.getInstance(), Manager.getInstance(ActivityManager.class));
		assertNotSame(ActivityManager.getInstance(), Manager.getInstance(PILMonitorManager.class));
	}

	@Test
	public void componentListFollowsRegistrationAndClear() {
		ActivityManager mgr = ActivityManager.getInstance();
		// Clearing first gives a known empty start, since the instance is shared with any earlier
		// caller.
		mgr.clear();
		Activity first = new Activity();
		Activity second = new Activity();
		ActivityManager.registerActivity(first);
		ActivityManager.registerActivity(second);
		// Same class: the second replaces the first in the list as well as in the map.
		assertEquals(Arrays.asList(second), mgr.listComponents());
		// Lookup is by activity class, so it returns the later of the two registrations.
		assertSame(second, ActivityManager.getActivity(Activity.class));
		mgr.clear();
		assertTrue(mgr.listComponents().isEmpty());
	}
}
