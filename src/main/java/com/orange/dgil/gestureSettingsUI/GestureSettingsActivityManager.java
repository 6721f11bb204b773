/*
 * Builds the Intents that open the gesture settings screens and holds the request codes, result
 * codes and extra-key prefixes those screens share. Internal screens are opened by explicit class
 * name inside the caller's own package, and the detail and help screens are opened for a result,
 * so the caller gets one of the codes below in onActivityResult. Every screen calls
 * initActivityDefaults in onCreate, so an activity that finishes without setting another result
 * reports RESULT_OK. getHsoDgilInterface reaches an optional home-screen interface by reflection,
 * so this code needs no compile-time link to that class.
 */
package com.orange.dgil.gestureSettingsUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;

import com.orange.dgil.customization.hsoUtils.ActivityLauncher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Utils for oGestures activities.
 */
public class GestureSettingsActivityManager {

	public final static String OGESTURES_ACTIVITY_ROOT = "com.orange.dgil.gestureSettingsUI.GestureSettingsRootActivity";
	public final static int OGESTURES_ACTIVITY_ROOT_REQ = 86;
	public final static int OGESTURES_ACTIVITY_ROOT_RES_CLOSE = 342;

	public final static String OGESTURES_ACTIVITY_MAIN = "com.orange.dgil.gestureSettingsUI.GestureSettingsActivity";
	public final static String OGESTURES_ACTIVITY_DETAIL = "com.orange.dgil.gestureSettingsUI.GestureSettingsDetailActivity";
	public final static int OGESTURES_ACTIVITY_DETAIL_REQ = 18;
	public final static int OGESTURES_ACTIVITY_DETAIL_RES_ASSIGNED = 0x112;
	public final static int OGESTURES_ACTIVITY_DETAIL_RES_CLOSE = 0x312;
	public final static String OGESTURES_ACTIVITY_ABOUT = "com.orange.dgil.gestureSettingsUI.GestureSettingsAboutActivity";
	public final static String OGESTURES_ACTIVITY_ENABLE = "com.orange.dgil.gestureSettingsUI.GestureSettingsEnableActivity";
	public final static String OGESTURES_ACTIVITY_HELP = "com.orange.dgil.gestureSettingsUI.GestureSettingsHelpActivity";
	public final static int OGESTURES_ACTIVITY_HELP_REQ = 52;
	public final static int OGESTURES_ACTIVITY_HELP_RES_CLOSE = 0x134;

	/**
	 * While this stays false, the help and about screens always open; setting it to true turns
	 * both show methods into no-ops.
	 */
	private static final boolean DISABLE_HELP_AND_ABOUT_FOR_MONKEY = false;

	/**
	 * Sets RESULT_OK as the default result before any user action. It also requests a 32-bit RGBA
	 * window surface.
	 */
	public static void initActivityDefaults(Activity a) {
		a.setResult(Activity.RESULT_OK);
		a.getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	/**
	 * Targets the named activity in the caller's own package. FLAG_ACTIVITY_CLEAR_TOP means an
	 * instance already in the task is brought forward and the activities above it are removed, so
	 * repeated opens do not stack copies.
	 */
	private static Intent getInternalIntent(Context c, String className) {
		Intent intent = new Intent();
		intent.setClassName(c.getPackageName(), className);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	/**
	 * Builds the same MAIN/LAUNCHER Intent a home screen would send, with the launcher flags from
	 * ActivityLauncher instead of CLEAR_TOP.
	 */
	public static void showGestureSettingsRootActivity(Activity c) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.LAUNCHER");
		intent.setFlags(ActivityLauncher.LAUNCH_ACTIVITY_FLAGS);
		intent.setClassName(c.getPackageName(), OGESTURES_ACTIVITY_ROOT);
		c.startActivity(intent);
	}

	/**
	 * The detail screen reads each extra by the detail class name plus a suffix, so the keys here
	 * must match it. The two flags are written only when true; the reader defaults each to false,
	 * so an absent key means false.
	 */
	public static void showGestureSettingsDetailActivity(Activity c, String detail, boolean fromExt, boolean assignedOnly, int cmode) {

		Intent i = getInternalIntent(c, OGESTURES_ACTIVITY_DETAIL);
		i.putExtra(OGESTURES_ACTIVITY_DETAIL + ".detail", detail);
		if (fromExt) {
			i.putExtra(OGESTURES_ACTIVITY_DETAIL + ".fromExt", fromExt);
		}
		if (assignedOnly) {
			i.putExtra(OGESTURES_ACTIVITY_DETAIL + ".assignedOnly", assignedOnly);
		}
		c.startActivityForResult(i, GestureSettingsActivityManager.OGESTURES_ACTIVITY_DETAIL_REQ);
	}

	public static void showGestureSettingsEnableActivity(Activity c) {
		c.startActivity(getInternalIntent(c, OGESTURES_ACTIVITY_ENABLE));
	}

	public static void showGestureSettingsAboutActivity(Activity c) {
		if (!DISABLE_HELP_AND_ABOUT_FOR_MONKEY) {
			c.startActivity(getInternalIntent(c, OGESTURES_ACTIVITY_ABOUT));
		}
	}

	/**
	 * The boolean f is passed as the ".first" extra; the result comes back under
	 * OGESTURES_ACTIVITY_HELP_REQ.
	 */
	public static void showGestureSettingsHelpActivity(Activity c, boolean f) {
		if (!DISABLE_HELP_AND_ABOUT_FOR_MONKEY) {
			Intent i = getInternalIntent(c, OGESTURES_ACTIVITY_HELP);
			i.putExtra(OGESTURES_ACTIVITY_HELP + ".first", f);
			c.startActivityForResult(i, OGESTURES_ACTIVITY_HELP_REQ);
		}
	}

	private final static String PILINTERFACEMANAGER_CLASSNAME = "com.orange.homescreen.pil.PILInterfaceManager";
	private final static String PILINTERFACEMANAGER_METHODNAME = "getInterface";

	/**
	 * Returns an implementation of the DgilApplicationInterface by using the PILInterface Manager, or null if there is no implementation
	 * 
	 * @return an implementation of the DgilApplicationInterface
	 */
	public static DgilApplicationInterface getHsoDgilInterface() {
		DgilApplicationInterface dgilAppInterfc = null;

		try {
			Class<?> mClass = Class.forName(PILINTERFACEMANAGER_CLASSNAME);
			// Looks up a public getInterface(Class) method. The call passes the Class object as
			// the receiver, which Java ignores for a static method.
			Method mMethod = mClass.getMethod(PILINTERFACEMANAGER_METHODNAME, new Class[] { Class.class });
			dgilAppInterfc = (DgilApplicationInterface) mMethod.invoke(mClass, DgilApplicationInterface.class);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return dgilAppInterfc;
	}

}
