/*
 * Routes contact actions for this device family. The list and detail views are launched as intents
 * through the shared launcher. getAllContacts reads the contacts through a fresh ContactDBHelper,
 * and getContactsMonitor hands out one ContactMonitor kept in the monitor registry.
 */
package com.orange.homescreen.pil.samsungimpl;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.orange.homescreen.pil.ContactInterface;
import com.orange.homescreen.pil.PILMonitorManager;
import com.orange.homescreen.pil.base.BasePILMonitor;
import com.orange.homescreen.pil.samsungimpl.contact.ContactDBHelper;
import com.orange.homescreen.pil.defaultimpl.contact.ContactInfo;
import com.orange.homescreen.pil.samsungimpl.contact.ContactMonitor;
import com.orange.homescreen.pil.utils.ActivityLauncher;

import java.util.List;

/**
 * ContactInterface implementation for Samsung devices
 */
public class ContactInterfaceImpl extends com.orange.homescreen.pil.android21impl.ContactInterfaceImpl implements ContactInterface {
    private static final Uri CONTACTS_URI = ContactsContract.Contacts.CONTENT_URI;

    @Override
    public void launchContactsListView(Context context) {
        Intent intent = new Intent();
        // An explicit component in the contacts package opens that specific phonebook top-menu
        // screen instead of whatever would resolve a generic intent.
        intent.setClassName("com.android.contacts", "com.sec.android.app.contacts.PhoneBookTopMenuActivity");
        ActivityLauncher.launchActivity(intent);
    }

    @Override
    public void launchContactView(Context context, long id, int type) {
        Uri uri = ContentUris.withAppendedId(CONTACTS_URI, id);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityLauncher.launchActivity(intent);
    }

    @Override
    public List<ContactInfo> getAllContacts(Context context) {
        // A new helper is created per call; a failed provider query gives an empty list from the
        // helper.
        ContactDBHelper contactsDBHelper = new ContactDBHelper(context);
        List<ContactInfo> mContacts = null;
        if (contactsDBHelper != null) {
            mContacts = contactsDBHelper.queryContacts();
        }
        return mContacts;
    }

    @Override
    public BasePILMonitor getContactsMonitor(Context context) {
        // The registry is checked first so that repeated calls share one observer; only the first
        // call creates and registers the monitor.
        BasePILMonitor monitor = PILMonitorManager.getMonitor(ContactMonitor.class);
        if (monitor == null) {
            monitor = new ContactMonitor(context);
            PILMonitorManager.registerMonitor(monitor);
        }

        return monitor;
    }
}
