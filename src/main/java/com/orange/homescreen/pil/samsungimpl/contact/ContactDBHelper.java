/*
 * Reads the contacts provider into ContactInfo objects holding an id and a display name.
 * queryContacts walks the cursor and hands each row to queryContactInfo, which may open a second
 * cursor on the phone table to use the first number as the name of an unnamed contact. Both
 * methods use the context in mContext, which setContext can replace between calls.
 */
package com.orange.homescreen.pil.samsungimpl.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.orange.homescreen.pil.defaultimpl.contact.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts Helper
 */
public class ContactDBHelper {
    public static final Uri CONTACTS_URI = ContactsContract.Contacts.CONTENT_URI;
    private Context mContext;

    public ContactDBHelper(Context context) {
        mContext = context;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * The method is synchronized on the helper, so concurrent calls on one instance run one at a
     * time. A failed query is printed and yields an empty list rather than null.
     */
    public synchronized List<ContactInfo> queryContacts() {
        final List<ContactInfo> contactList = new ArrayList<ContactInfo>();
        final Uri uri = CONTACTS_URI;
        Cursor c = null;
        try {
            final ContentResolver cr = mContext.getContentResolver();
            c = cr.query(uri, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (c != null) {
            // moveToFirst is false on an empty cursor, so no rows give an empty list; any non-null
            // cursor is closed after the loop.
            if (c.moveToFirst()) {
                do {
                    ContactInfo info = queryContactInfo(c);
                    contactList.add(info);
                } while (c.moveToNext());
            }
            c.close();
        }
        return contactList;
    }

    private ContactInfo queryContactInfo(Cursor c) {
        int peopleId = c.getInt(c.getColumnIndex(ContactsContract.Contacts._ID));
        String displayName = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

        // For example, an unnamed contact 7 with a phone number takes the NUMBER of the first
        // phone row whose CONTACT_ID is 7 as its name. Without a number, or without such a row,
        // the name stays null.
        if (displayName == null) {
            String hasPhoneNumber = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            // the column holds "1" or "0"
            if ("1".equals(hasPhoneNumber) || Boolean.parseBoolean(hasPhoneNumber)) {
                Cursor phones = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + peopleId, null, null);

                if (phones != null) {
                    if (phones.moveToFirst()) {
                        displayName = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                    phones.close();
                }
            }

        }

        return new ContactInfo(peopleId, displayName);
    }
}
