/*
 * Value holder for one call-log row, filled once by its constructor, with only the date exposed
 * and used for ordering.
 */
package com.orange.homescreen.pil.defaultimpl.calls;

/**
 * One missed call from the call log. Natural ordering puts the newest date first, as MessageInfo
 * does.
 */
public class CallInfo implements Comparable<CallInfo> {

	private int mCallId;
	private String mNumber;
	private long mDate;
	private String mCachedName;
	private int mType;
	private int mNew;

	public CallInfo(int callId, String number, long date, String cachedName, int type, int isNew) {
		mCallId = callId;
		mNumber = number;
		mDate = date;
		mCachedName = cachedName;
		mType = type;
		mNew = isNew;
	}

	public long getDate() {
		return mDate;
	}

	/* newest first; null sorts before everything */
	@Override
	public int compareTo(CallInfo another) {
		if (another == null) {
			return -1;
		}
		// Only the sign of the difference counts; for example, another dated 2000 and this dated
		// 1000 give 1000, so 1 is returned and this sorts after the newer call.
		long value = another.getDate() - getDate();
		return value > 0L ? 1 : value < 0L ? -1 : 0;
	}
}
