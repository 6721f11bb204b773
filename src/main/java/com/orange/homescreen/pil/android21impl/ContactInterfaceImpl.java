/*
 * Implements the contact operations on the platform contacts provider. Two methods start the
 * system contact screens with view intents. The contact list comes from a ContactDBHelper built
 * per call. Change notifications come from one ContactMonitor that is shared through
 * PILMonitorManager.
 */
package com.orange.homescreen.pil.android21impl;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.orange.homescreen.pil.ContactInterface;
import com.orange.homescreen.pil.PILMonitorManager;
import com.orange.homescreen.pil.android21impl.contact.CallerInfo;
import com.orange.homescreen.pil.android21impl.contact.ContactDBHelper;
import com.orange.homescreen.pil.android21impl.contact.ContactMonitor;
import com.orange.homescreen.pil.base.BasePILMonitor;
import com.orange.homescreen.pil.defaultimpl.contact.ContactInfo;
import com.orange.homescreen.pil.utils.ActivityLauncher;

import java.util.List;

public class ContactInterfaceImpl extends com.orange.homescreen.pil.defaultimpl.ContactInterfaceImpl implements
ContactInterface {
    private static final Uri CONTACTS_URI = ContactsContract.Contacts.CONTENT_URI;

    @Override
    public void launchContactView(Context context, long contactId, int contactCount){
        // Example: contactId 42 gives the contacts content URI with "/42" appended, which opens
        // that single contact.
        Uri contactUri = ContentUris.withAppendedId(CONTACTS_URI, contactId);
        Intent intent = new Intent(Intent.ACTION_VIEW, contactUri);
        // Starts the screen in a new task, as Android requires when the starting context is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityLauncher.launchActivity(intent);
    }

    @Override
    public void launchContactsListView(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(CONTACTS_URI);
        ActivityLauncher.launchActivity(intent);
    }

    @Override
    public List<ContactInfo> getAllContacts(Context context) {

        // A new helper is built on each call. queryContacts returns an empty list, not null, when
        // the query fails or finds no rows.
        ContactDBHelper contactsDBHelper = new ContactDBHelper(context);
       List<ContactInfo> mContacts = null;
        if (contactsDBHelper != null)
        	mContacts=  contactsDBHelper.queryContacts();
        return mContacts;
    }

    @Override
    public BasePILMonitor getContactsMonitor(Context context) {
        // A new ContactMonitor is built and registered only when none is found for
        // ContactMonitor.class, so later calls get the same instance back.
        BasePILMonitor contactMonitor = PILMonitorManager.getMonitor(ContactMonitor.class);
        if (contactMonitor == null) {
            contactMonitor = new ContactMonitor(context);
            PILMonitorManager.registerMonitor(contactMonitor);
        }
        return contactMonitor;
    }

    @Override
    public String getCallerId(Context context, String number) {
        return CallerInfo.getCallerId(context, number);
    }

    @Override
    public void finalize(Context context) {

    }

}
