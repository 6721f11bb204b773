/*
 * Reads build identification strings from resources and compares the platform string either
 * exactly or as a dotted version.
 */
package com.orange.homescreen3x.settings;

import android.content.Context;

import com.orange.homescreen.R;

/**
 * The build values, read from the build_* string resources.
 */
public class BuildConfiguration {

	public static String getBuildPlatform(Context context) {
		return context.getString(R.string.build_platform);
	}

	public static String getBuildManufacture(Context context) {
		return context.getString(R.string.build_manufacture);
	}

	public static String getBuildDevice(Context context) {
		return context.getString(R.string.build_device);
	}

	public static String getBuildCVP(Context context) {
		return context.getString(R.string.build_cvp);
	}

	public static String getBuildRevision(Context context) {
		return context.getString(R.string.build_revision);
	}

	public static boolean matchedBuildPlatform(Context context, String platform) {
		return getBuildPlatform(context).equals(platform);
	}

	/**
	 * True when the build platform is the given one or later, compared number by number
	 * ("2.3" and "3.0" match "2.2", "2.1" does not).
	 */
	public static boolean matchedAndroid22UpBuildPlatform(Context context, String platform) {
		// Both strings are split on dots and compared part by part, only as far as the wanted
		// version goes. A missing build part counts as 0, so "2" against "2.2" compares 0 with 2
		// at the second part and returns false. "2.2.1" matches "2.2" because the extra part is
		// never read.
		String[] build = getBuildPlatform(context).split("\\.");
		String[] wanted = platform.split("\\.");
		try {
			for (int i = 0; i < wanted.length; i++) {
				int b = i < build.length ? Integer.parseInt(build[i]) : 0;
				int w = Integer.parseInt(wanted[i]);
				if (b != w) {
					return b > w;
				}
			}
		} catch (NumberFormatException e) {
			return false;
		}
		// If every compared part is equal, the versions match.
		return true;
	}
}
