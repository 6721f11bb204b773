/*
 * Resolves phone numbers to contact names in the legacy contacts provider and keeps a static
 * number-to-name map. Lookups and reset() are synchronized on the class, so the map is never read
 * and cleared at once. queryName() does the actual query and is public, so other lookups with
 * another URI and column reuse it.
 */
package com.orange.homescreen.pil.defaultimpl.contact;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts.Phones;

import java.util.HashMap;

/**
 * Looks up the contact name of a phone number in the legacy contacts provider. Found names are
 * cached until reset().
 */
public class CallerInfo {

	/**
	 * Holds only numbers that resolved to a name; it grows until reset() is called.
	 */
	private static final HashMap<String, String> sNames = new HashMap<String, String>();

	/**
	 * @return the contact's name, null when no contact has the number
	 */
	public static synchronized String getCallerId(Context context, String number) {
		String name = sNames.get(number);
		if (name != null) {
			return name;
		}
		// Only a cache miss reaches the provider.
		name = queryName(context, Uri.withAppendedPath(Phones.CONTENT_FILTER_URL, Uri.encode(number)), Phones.NAME);
		// A number with no contact is not cached, so it is queried again on every call.
		if (name != null) {
			sNames.put(number, name);
		}
		return name;
	}

	/**
	 * @return the name column of the first row of a lookup uri, null when it has none
	 */
	public static String queryName(Context context, Uri uri, String column) {
		String name = null;
		Cursor c = null;
		try {
			// The projection holds only the wanted column, which is why getString(0) below reads
			// it.
			c = context.getContentResolver().query(uri, new String[] { column }, null, null, null);
		} catch (Exception e) {
			// A failed query leaves c null and the method returns null.
			e.printStackTrace();
		}
		if (c != null) {
			// Only the first matching row counts; an empty result leaves the name null.
			if (c.moveToFirst()) {
				name = c.getString(0);
			}
			c.close();
		}
		return name;
	}

	public static synchronized void reset() {
		sNames.clear();
	}
}
