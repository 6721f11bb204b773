/*
 * Links a ContentResolver observer to the monitor lifecycle: the observer is registered for the
 * uri when the first listener starts the monitor, and unregistered when the last listener leaves.
 */
package com.orange.homescreen.pil.base;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public class ContentMonitor extends BasePILMonitor {

	private Uri mUri;
	
	private boolean mNotifyForDescendents;
	
	private ContentObserver mContentObserver;
	
	/**
	 * The given observer is registered as is; nothing here forwards its onChange calls to this
	 * monitor's listeners.
	 */
	public ContentMonitor(Context context, Uri uri, boolean notifyForDescendents, ContentObserver observer) {
		super(context);
		mUri = uri;
		mNotifyForDescendents = notifyForDescendents;
		mContentObserver = observer;
	}

	/**
	 * Notifies the monitor's listeners of every change under the uri.
	 */
	public ContentMonitor(Context context, Uri uri, boolean notifyForDescendents) {
		this(context, uri, notifyForDescendents, null);
		// Built after this() returns because the anonymous observer refers to this monitor; new
		// Handler() makes onChange run on the constructing thread's Looper.
		mContentObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				notifyListeners();
			}
		};
	}
	
	@Override
	public void onPause() {
		// do nothing
	}

	@Override
	public void onResume() {
		// do nothing
	}

	@Override
	public boolean onStart() {
		mContext.getContentResolver().registerContentObserver(mUri, mNotifyForDescendents, mContentObserver);
		return true;
	}

	@Override
	public void onStop() {
		// The four-argument constructor accepts a null observer, in which case there is nothing to
		// unregister.
		if (mContentObserver != null) {
			mContext.getContentResolver().unregisterContentObserver(mContentObserver);
		}
	}

}
