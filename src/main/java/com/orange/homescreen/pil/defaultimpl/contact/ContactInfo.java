/*
 * Plain value holder filled once by its constructor; only the display name has a getter.
 */
package com.orange.homescreen.pil.defaultimpl.contact;

/**
 * One contact: its id and the name shown for it.
 */
public class ContactInfo {

	private int mContactId;
	private String mDisplayName;

	public ContactInfo(int contactId, String displayName) {
		mContactId = contactId;
		mDisplayName = displayName;
	}

	public String getDisplayName() {
		return mDisplayName;
	}
}
