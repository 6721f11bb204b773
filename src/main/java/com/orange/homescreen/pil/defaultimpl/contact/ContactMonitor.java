package com.orange.homescreen.pil.defaultimpl.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Contacts.People;

import com.orange.homescreen.pil.base.BasePILMonitor;

/**
 * Notifies listeners whenever the legacy contacts provider changes.
 */
public class ContactMonitor extends BasePILMonitor {
	public static final Uri CONTENT_URI = People.CONTENT_URI;
	private boolean mFlag = false;
	private ContentResolver mContactsResolver = null;
	private ContentObserver mContactsObserver = null;

	public ContactMonitor(Context context) {
		super(context);
	}

	@Override
	public boolean onStart() {
		if (!mFlag) {
			mFlag = true;
			mContactsResolver = mContext.getContentResolver();
			mContactsObserver = new ContentObserver(new Handler()) {
				@Override
				public void onChange(boolean selfChange) {
					notifyListeners();
				}
			};
			mContactsResolver.registerContentObserver(CONTENT_URI, true, mContactsObserver);
		}
		return true;
	}

	@Override
	public void onStop() {
		mContactsResolver.unregisterContentObserver(mContactsObserver);
		mContactsResolver = null;
		mContactsObserver = null;
		mFlag = false;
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
