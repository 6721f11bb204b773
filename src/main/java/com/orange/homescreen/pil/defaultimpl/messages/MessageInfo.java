package com.orange.homescreen.pil.defaultimpl.messages;

/**
 * Natural ordering puts the newest date first, so sorting a list puts the most recent messages at
 * the head.
 */
public class MessageInfo implements Comparable<MessageInfo> {

	public static final int STATE_UNREAD = 0;
	public static final int STATE_READ = 1;

	private int mMsgId;
	private int mMsgType;
	private long mThreadId;
	private int mReadStatus;
	private String mAddress;
	private long mDate;
	private String mContent;

	public MessageInfo(int msgId, int msgType, long threadId, int readStatus, String address, long date, String content) {
		mMsgId = msgId;
		mMsgType = msgType;
		mThreadId = threadId;
		mReadStatus = readStatus;
		mAddress = address;
		mDate = date;
		mContent = content;
	}

	public int getMsgId() {
		return mMsgId;
	}

	public void setMsgId(int msgId) {
		mMsgId = msgId;
	}

	public int getMsgType() {
		return mMsgType;
	}

	public void setMsgType(int msgType) {
		mMsgType = msgType;
	}

	public long getThreadId() {
		return mThreadId;
	}

	public void setThreadId(long threadId) {
		mThreadId = threadId;
	}

	public int getReadStatus() {
		return mReadStatus;
	}

	public void setReadStatus(int readStatus) {
		mReadStatus = readStatus;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String address) {
		this.mAddress = address;
	}

	public long getDate() {
		return mDate;
	}

	public void setDate(long date) {
		this.mDate = date;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	/* newest first; null sorts before everything */
	@Override
	public int compareTo(MessageInfo another) {
		if (another == null) {
			return -1;
		}
		// The date difference is reduced to its sign. For example, another dated 2000 against this
		// dated 1000 gives 1, so this sorts after the newer message.
		long value = another.getDate() - getDate();
		return value > 0L ? 1 : value < 0L ? -1 : 0;
	}

	@Override
	public String toString() {
		// The hash code is printed as eight hex digits to tell instances apart in logs.
		return String.format("%s(0x%08x):[state:%d, date:%d, contact:%s, content:%s]", getClass().getSimpleName(),
				hashCode(), mReadStatus, mDate, mAddress, mContent);
	}
}
