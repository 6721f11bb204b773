package com.orange.homescreen.pil.defaultimpl.calls;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog.Calls;

import com.orange.homescreen.pil.base.BasePILMonitor;

/**
 * Notifies listeners whenever the call log changes.
 */
public class CallsMonitor extends BasePILMonitor {
	public static final Uri CONTENT_URI = Calls.CONTENT_URI;
	private boolean mFlag = false;
	private ContentResolver mCallsResolver = null;
	private ContentObserver mCallsObserver = null;

	public CallsMonitor(Context context) {
		super(context);
	}

	@Override
	public boolean onStart() {
		if (!mFlag) {
			mFlag = true;
			mCallsResolver = mContext.getContentResolver();
			mCallsObserver = new ContentObserver(new Handler()) {
				@Override
				public void onChange(boolean selfChange) {
					notifyListeners();
				}
			};
			mCallsResolver.registerContentObserver(CONTENT_URI, true, mCallsObserver);
		}
		return true;
	}

	@Override
	public void onStop() {
		mCallsResolver.unregisterContentObserver(mCallsObserver);
		mCallsResolver = null;
		mCallsObserver = null;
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
