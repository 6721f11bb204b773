/*
 * A ContentMonitor bound to the legacy contacts URI, so its listeners hear when contacts change;
 * it adds no behaviour of its own.
 */
package com.orange.homescreen.pil.defaultimpl.contact;

import android.content.Context;
import android.provider.Contacts.People;

import com.orange.homescreen.pil.base.ContentMonitor;

/**
 * Notifies listeners whenever the legacy contacts provider changes.
 */
public class ContactMonitor extends ContentMonitor {

	public ContactMonitor(Context context) {
		super(context, People.CONTENT_URI, true);
	}
}
