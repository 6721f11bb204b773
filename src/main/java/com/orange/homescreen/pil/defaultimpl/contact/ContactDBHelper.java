/*
 * Reads every row of the legacy contacts provider and turns each one into a ContactInfo. The query
 * is synchronized on the instance, and the cursor is always closed once it has been read.
 */
package com.orange.homescreen.pil.defaultimpl.contact;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts.People;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the contacts of the legacy contacts provider into ContactInfo objects.
 */
public class ContactDBHelper {

	/**
	 * Public, so other code can refer to the same table this helper reads.
	 */
	public static final Uri CONTACTS_URI = People.CONTENT_URI;

	private Context mContext;

	public ContactDBHelper(Context context) {
		mContext = context;
	}

	/**
	 * Never returns null: a query failure or no rows gives an empty list.
	 */
	public synchronized List<ContactInfo> queryContacts() {
		List<ContactInfo> contactList = new ArrayList<ContactInfo>();
		Cursor cursor = null;
		try {
			// A null projection asks for all columns, including the _ID, NAME and NUMBER columns
			// read below.
			cursor = mContext.getContentResolver().query(CONTACTS_URI, null, null, null, null);
		} catch (Exception e) {
			// A failed query leaves cursor null, so an empty list is returned.
			e.printStackTrace();
		}
		if (cursor != null) {
			while (cursor.moveToNext()) {
				contactList.add(queryContactInfo(cursor));
			}
			cursor.close();
		}
		return contactList;
	}

	/**
	 * Column indexes are looked up for every row.
	 */
	private ContactInfo queryContactInfo(Cursor cursor) {
		int peopleId = cursor.getInt(cursor.getColumnIndex(People._ID));
		String displayName = cursor.getString(cursor.getColumnIndex(People.NAME));
		// An unnamed contact takes its primary phone number as its name.
		if (displayName == null) {
			// The fallback can still be null when the contact has no number either.
			displayName = cursor.getString(cursor.getColumnIndex(People.NUMBER));
		}
		return new ContactInfo(peopleId, displayName);
	}
}
