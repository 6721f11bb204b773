/*
 * Implements the contact interface by building view intents on the legacy Contacts.People URI and
 * passing them to ActivityLauncher with a task reset. It reads every contact through
 * ContactDBHelper and resolves a phone number to a name through CallerInfo. The contacts monitor
 * is shared through PILMonitorManager and is created and registered only on the first request. On
 * finalize, the base cleanup runs and then CallerInfo's static state is reset.
 */
package com.orange.homescreen.pil.defaultimpl;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Contacts;

import com.orange.homescreen.pil.ContactInterface;
import com.orange.homescreen.pil.PILMonitorManager;
import com.orange.homescreen.pil.base.BasePILInterfaceImpl;
import com.orange.homescreen.pil.base.BasePILMonitor;
import com.orange.homescreen.pil.defaultimpl.contact.CallerInfo;
import com.orange.homescreen.pil.defaultimpl.contact.ContactDBHelper;
import com.orange.homescreen.pil.defaultimpl.contact.ContactInfo;
import com.orange.homescreen.pil.defaultimpl.contact.ContactMonitor;
import com.orange.homescreen.pil.utils.ActivityLauncher;

import java.util.List;

public class ContactInterfaceImpl extends BasePILInterfaceImpl implements ContactInterface{
	
	/**
	 * Base URI for both the list view and, with an id appended, a single contact's view.
	 */
	private static final Uri CONTACTS_URI =  Contacts.People.CONTENT_URI;
	
	/**
	 * Launch Contacts List View
	 * @param context App context
	 */
	@Override
	public void launchContactsListView(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(CONTACTS_URI);
        ActivityLauncher.launchActivityWithTaskReset(intent);
	}

	/**
	 * Launch contact detailed view
	 * @param id contact id
	 * @param type unused
	 */
	@Override
	public void launchContactView(Context context, long id, int type) {
		// For example, id 42 gives the People content URI with /42 appended. The type argument
		// plays no part in the intent.
		Uri uri = ContentUris.withAppendedId(CONTACTS_URI, id);
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityLauncher.launchActivityWithTaskReset(intent);
	}

	/**
	 * get all contacts in contacts database
	 * @param context App context
	 */
	@Override
	public List<ContactInfo> getAllContacts(Context context) {
		// A new helper is made on every call, so the list comes from a fresh query each time.
		ContactDBHelper contactsDBHelper = new ContactDBHelper(context);		
		List<ContactInfo> mContacts = null;
		
		if (contactsDBHelper != null) {
			mContacts = contactsDBHelper.queryContacts();
		}
		return mContacts;
	}

	/**
	 * @return PIL interface class
	 */
	@Override
	public Class getPILInterfaceClass() {
		return ContactInterface.class;
	}

	/**
	 * @param context App context
	 * @return contacts monitor
	 */
	@Override
	public BasePILMonitor getContactsMonitor(Context context) {
		BasePILMonitor monitor;
		// Reuses the monitor registered under ContactMonitor's class, so the context only matters
		// for the first caller.
		monitor = PILMonitorManager.getMonitor(ContactMonitor.class);
		if(monitor == null){
			monitor = new ContactMonitor(context);
			PILMonitorManager.registerMonitor(monitor);
		}
		return monitor;
	}

	/**
	 * Get name by phone number
	 * @param context App context
	 * @param number phone number
	 * @return contact name
	 */
	@Override
	public String getCallerId(Context context, String number) {
		return CallerInfo.getCallerId(context, number);
	}

	@Override
	public void finalize(Context context) {
		super.finalize(context);
		// Runs after the base cleanup, so CallerInfo's shared state is cleared when this
		// implementation is finalized.
		CallerInfo.reset();
	}

}
