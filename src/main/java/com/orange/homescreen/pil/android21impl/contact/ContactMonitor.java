/*
 * Watches the contacts URI and its descendants, and turns each content change into a
 * notifyListeners call on the base monitor. onStart registers one ContentObserver. onStop
 * unregisters it and clears the state, so onStop relies on an earlier onStart having set the
 * resolver.
 */
package com.orange.homescreen.pil.android21impl.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;

import com.orange.homescreen.pil.base.BasePILMonitor;

public class ContactMonitor extends BasePILMonitor {
	public static final Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
	/**
	 * mObserverRegistered makes onStart idempotent: repeat calls keep the single observer instead of registering
	 * more.
	 */
	private boolean mObserverRegistered = false;
	private ContentResolver mContactsResolver = null;
	private ContentObserver mContactsObserver = null;

	public ContactMonitor(Context context) {
		super(context);
	}

	@Override
	public boolean onStart() {
		if(!mObserverRegistered){
        mObserverRegistered = true;
			mContactsResolver = mContext.getContentResolver();
			// new Handler() binds to the calling thread's Looper. onStart must therefore run on a
			// thread with a Looper, and onChange, along with the listener notification, runs on
			// that thread.
			mContactsObserver = new ContentObserver(new Handler()) {
				@Override
				public void onChange(boolean selfChange) {
					Log.i("!!!!!!!!!","##############!!!!!!!!!!!!!!!!!!!!!");
					notifyListeners();
    		}
			};
			// true also reports changes on descendant URIs, such as a single contact's URI.
			mContactsResolver.registerContentObserver(CONTENT_URI, true, mContactsObserver);
		}
        return true;
	}

	@Override
	public void onStop() {
		mContactsResolver.unregisterContentObserver(mContactsObserver);
		mContactsResolver = null;
		mContactsObserver= null;
		mObserverRegistered = false;
	}
	
	/*not used*/
	@Override
	public void onPause() {
	}

	/*not used*/
	@Override
	public void onResume() {
	}
	
}
