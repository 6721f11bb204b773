/*
 * Resolves a phone number to a contact name through the ContactsContract phone lookup URI, handing
 * the query to the other CallerInfo.queryName; unlike that class, it caches nothing.
 */
package com.orange.homescreen.pil.android21impl.contact;

import android.content.Context;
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
		// The number is URI-encoded, so characters such as '+' or '#' stay inside a single path
		// segment.
		return com.orange.homescreen.pil.defaultimpl.contact.CallerInfo.queryName(context,
				Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)), PhoneLookup.DISPLAY_NAME);
	}
}
