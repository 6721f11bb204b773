/*
 * Turns changes in the contacts provider into listener callbacks of the base monitor. onStart
 * registers a content observer on the contacts URI, each change calls notifyListeners, and onStop
 * unregisters the observer. onResume and onPause do nothing, so the observer stays active from
 * start until stop.
 */
package com.orange.homescreen.pil.samsungimpl.contact;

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

    private boolean mObserverRegistered = false;
    private ContentResolver mContactsResolver = null;
    private ContentObserver mContactsObserver = null;


    public ContactMonitor(Context ctx) {
        super(ctx);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public boolean onStart() {
        // mObserverRegistered keeps start idempotent: the observer is registered only once until onStop clears
        // the flag.
        if (!mObserverRegistered) {
            mObserverRegistered = true;
            mContactsResolver = mContext.getContentResolver();
            // new Handler() binds to the looper of the thread calling onStart, so onChange runs on
            // that thread, which must have a looper.
            mContactsObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    Log.i("!!!!!!!!!", "##############!!!!!!!!!!!!!!!!!!!!!");
                    notifyListeners();
                }
            };
            // Passing true for notifyForDescendants makes changes under a single contact's URI
            // fire as well.
            mContactsResolver.registerContentObserver(CONTENT_URI, true, mContactsObserver);
        }
        return true;
    }

    @Override
    public void onStop() {
        mContactsResolver.unregisterContentObserver(mContactsObserver);
        mContactsResolver = null;
        mContactsObserver = null;
        mObserverRegistered = false;
    }

}
