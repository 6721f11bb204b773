/*
 * Static accessors over one private preferences file holding the gesture settings: whether
 * gestures are on, whether the user has yet to make a first gesture, which symbol's detail to open
 * next, and whether the not-recognised dialog is turned off. Every write commits at once, so a
 * read right after it sees the new value. Unset keys fall back to fixed defaults: on, first
 * gesture pending, no detail symbol, dialog shown. restore() wipes every key, turns the gestures
 * back on and then resets the DgilCustomization database, so the settings and the shortcuts return
 * to their defaults together.
 */
package com.orange.dgil.gestureSettingsUI;

import android.content.Context;
import android.content.SharedPreferences;

import com.orange.dgil.customization.DgilCustomization;

/**
 * The Orange Gestures settings, kept in the shared preferences that
 * GestureSettingsEnableActivity writes.
 */
public class GestureSettingsPreferences {

	/** Colour of the gesture trails drawn by the settings screens */
	public final static int GESTURE_COLOR = 0xFFFF6600;

	/**
	 * Boolean key read with a default of true, so the gestures count as on until something writes
	 * false.
	 */
	public final static String KEY_ENABLE = "enable-orange-gestures";

	public final static String KEY_FIRST_GESTURE = "first-gesture";

	public final static String KEY_LAUNCH_ASSIGNED_DETAIL = "launch-assigned-gesture-detail";

	public final static String KEY_NOT_RECOGNISED_DIALOG_DISABLED = "not-recognised-gesture-dialog-disabled";

	private final static String DOMAIN = "OrangeGestures";

	/**
	 * Every accessor opens the same file by name, so the settings are shared by all callers in the
	 * process.
	 */
	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(DOMAIN, Context.MODE_PRIVATE);
	}

	public static boolean isOrangeGesturesEnabled(Context context) {
		return get(context).getBoolean(KEY_ENABLE, true);
	}

	public static void enableOrangeGestures(Context context, boolean enable) {
		get(context).edit().putBoolean(KEY_ENABLE, enable).commit();
	}

	/** true until the user has made a first gesture or a first assignment */
	public static boolean isFirstGesture(Context context) {
		// Only firstGesture() writes this key, and it always writes false; only restore() brings
		// back the default of true, by clearing the key.
		return get(context).getBoolean(KEY_FIRST_GESTURE, true);
	}

	public static void firstGesture(Context context) {
		get(context).edit().putBoolean(KEY_FIRST_GESTURE, false).commit();
	}

	/**
	 * Restores the default settings and shortcuts, with the gestures on.
	 */
	public static void restore(Context context) {
		get(context).edit().clear().putBoolean(KEY_ENABLE, true).commit();
		// Runs after the preferences have been cleared, so the default shortcuts are rebuilt
		// against settings that are already back to their defaults.
		DgilCustomization.getInstance(context).resetDB();
	}

	/** The symbol whose detail the settings show when next opened, or null */
	public static String launchAssignedGestureDetail(Context context) {
		// Null when no detail has been requested or the request was cleared.
		return get(context).getString(KEY_LAUNCH_ASSIGNED_DETAIL, null);
	}

	public static void setLaunchAssignedGestureDetail(Context context, String symbol) {
		SharedPreferences.Editor editor = get(context).edit();
		// A null symbol removes the key, so a later read falls back to the null default.
		if (symbol == null) {
			editor.remove(KEY_LAUNCH_ASSIGNED_DETAIL);
		} else {
			editor.putString(KEY_LAUNCH_ASSIGNED_DETAIL, symbol);
		}
		editor.commit();
	}

	public static boolean isNotRecognisedGestureDialogDisabled(Context context) {
		// Defaults to false: the dialog keeps showing until it is turned off.
		return get(context).getBoolean(KEY_NOT_RECOGNISED_DIALOG_DISABLED, false);
	}

	public static void disableNotRecognisedGestureDialog(Context context, boolean disable) {
		get(context).edit().putBoolean(KEY_NOT_RECOGNISED_DIALOG_DISABLED, disable).commit();
	}
}
