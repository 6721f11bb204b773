package com.orange.homescreen.pil;

import android.content.Context;

import com.orange.homescreen.pil.base.BasePILMonitor;
import com.orange.homescreen.pil.defaultimpl.contact.ContactInfo;

import java.util.List;

/**
 * Platform access to the contacts list, single contacts, caller id lookup and contact change
 * monitoring. The mode argument of launchContactView is handed to the implementation and has no
 * meaning defined here.
 */
public interface ContactInterface {

	/**
	 * launch the contact list view
	 */
	public void launchContactsListView(Context ctx);
	
	
	
	/**
	 * launch contact view with the specified contact id identified
	 * 
	 * @param contactId the specified contact id
	 */
	public void launchContactView(Context ctx, long contactId, int mode);

	/**
	 * listing all contacts
	 * 
	 * @return contact information collection object
	 * 
	 */
	public List<ContactInfo> getAllContacts(Context ctx);

	/**
	 * getting caller id by the specified phone number
	 * 
	 * @param phoneNumber the phone number
	 * 
	 * @return caller Id
	 */
	public String getCallerId(Context ctx, String phoneNumber);

	/**
	 * get the contact watcher
	 * 
	 * @return the contact monitor
	 */
	public BasePILMonitor getContactsMonitor(Context context);
}
