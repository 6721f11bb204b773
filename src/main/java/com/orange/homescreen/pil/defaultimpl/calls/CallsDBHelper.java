/*
 * Queries the call log for rows of the missed type and turns each row into a CallInfo. The method
 * is synchronized on the instance, so two queries on one helper never overlap. The cursor is
 * always closed once it has been read.
 */
package com.orange.homescreen.pil.defaultimpl.calls;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog.Calls;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the missed calls of the call log into CallInfo objects.
 */
public class CallsDBHelper {

	private Context mContext;

	public CallsDBHelper(Context context) {
		mContext = context;
	}

	/**
	 * Returns the missed calls, newest first. A failed query yields an empty list rather than an
	 * exception.
	 */
	public synchronized List<CallInfo> queryCalls() {

		List<CallInfo> callList = new ArrayList<CallInfo>();
		Cursor c = null;

		try {
			// The missed type goes in as a selection argument, and the default call-log sort order
			// sets the order of the list.
			c = mContext.getContentResolver().query(Calls.CONTENT_URI, null, Calls.TYPE + " = ?",
					new String[] { String.valueOf(Calls.MISSED_TYPE) }, Calls.DEFAULT_SORT_ORDER);
		} catch (Exception e) {
			// A failed query leaves c null, so the empty list falls through to the return.
			e.printStackTrace();
		}

		if (c != null) {
			while (c.moveToNext()) {
				callList.add(queryCallInfo(c));
			}
			c.close();
		}

		return callList;
	}

	/**
	 * Column indexes are looked up for every row; a column missing from the provider gives -1,
	 * which the getters reject.
	 */
	private CallInfo queryCallInfo(Cursor c) {
		int callId = c.getInt(c.getColumnIndex(Calls._ID));
		String number = c.getString(c.getColumnIndex(Calls.NUMBER));
		long date = c.getLong(c.getColumnIndex(Calls.DATE));
		String cachedName = c.getString(c.getColumnIndex(Calls.CACHED_NAME));
		int type = c.getInt(c.getColumnIndex(Calls.TYPE));
		int isNew = c.getInt(c.getColumnIndex(Calls.NEW));

		return new CallInfo(callId, number, date, cachedName, type, isNew);
	}
}
