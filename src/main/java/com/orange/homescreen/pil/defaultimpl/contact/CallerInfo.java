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

	private static final HashMap<String, String> sNames = new HashMap<String, String>();

	/**
	 * @return the contact's name, null when no contact has the number
	 */
	public static synchronized String getCallerId(Context context, String number) {
		String name = sNames.get(number);
		if (name != null) {
			return name;
		}
		Cursor c = null;
		try {
			Uri uri = Uri.withAppendedPath(Phones.CONTENT_FILTER_URL, Uri.encode(number));
			c = context.getContentResolver().query(uri, new String[] { Phones.NAME }, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (c != null) {
			if (c.moveToFirst()) {
				name = c.getString(0);
			}
			c.close();
		}
		if (name != null) {
			sNames.put(number, name);
		}
		return name;
	}

	public static synchronized void reset() {
		sNames.clear();
	}
}
