package com.orange.homescreen.pil.defaultimpl.application;

import com.orange.homescreen.pil.ApplicationsInterface.ApplicationInfo;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders ApplicationInfo objects by title using the default collator;
 * entries without a title come first.
 */
public class ApplicationInfoComparator implements Comparator<ApplicationInfo> {
	/**
	 * Collator for the default locale, taken once when the class loads; a later change of locale
	 * does not affect it.
	 */
	private static final Collator sCollator = Collator.getInstance();

	@Override
	public final int compare(ApplicationInfo lhs, ApplicationInfo rhs) {
		// A null or untitled left side always yields -1, and it is checked before the right side.
		if (lhs == null || lhs.title == null) {
			return -1;
		}
		if (rhs == null || rhs.title == null) {
			return 1;
		}
		return sCollator.compare(lhs.title.toString(), rhs.title.toString());

	}
}
