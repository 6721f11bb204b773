package com.orange.homescreen.pil.android21impl.contact;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

/**
 * Looks up the contact name of a phone number through ContactsContract.
 */
public class CallerInfo {

	/**
	 * @return the contact's name, null when no contact has the number
	 */
	public static String getCallerId(Context context, String number) {
		String name = null;
		Cursor c = null;
		try {
			Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
			c = context.getContentResolver().query(uri, new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (c != null) {
			if (c.moveToFirst()) {
				name = c.getString(0);
			}
			c.close();
		}
		return name;
	}
}
