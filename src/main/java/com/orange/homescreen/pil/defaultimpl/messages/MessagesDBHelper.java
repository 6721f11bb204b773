package com.orange.homescreen.pil.defaultimpl.messages;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.orange.common.utils.EncodedStringValue;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads SMS and MMS inbox rows from the telephony content providers into MessageInfo objects.
 */
public class MessagesDBHelper {

	public static final Uri URI_SMS_INBOX = Uri.parse("content://sms/inbox");
	public static final Uri URI_MMS_INBOX = Uri.parse("content://mms/inbox");

	public static final int MESSAGE_SMS = 1;
	public static final int MESSAGE_MMS = 2;

	public static final int STATUS_UNREAD = 1;
	public static final int STATUS_READ = 2;
	public static final int STATUS_ALL = 3;

	public static final int MESSAGE_TYPE_DELIVERY_IND = 0x86;

	/**
	 * The base class for SMS columns
	 */
	public interface SmsColumns extends BaseColumns {
		String DATE = "date";
		String READ = "read";
		String BODY = "body";
		String ADDRESS = "address";
		String THREAD_ID = "thread_id";
	}

	/**
	 * Message base class for MMS columns
	 */
	public interface MmsColumns extends BaseColumns {
		String DATE = "date";
		String READ = "read";
		String THREAD_ID = "thread_id";
		String SUBJECT = "sub";
		String SUBJECT_CHARSET = "sub_cs";
		String MESSAGE_ID = "m_id";
		String MESSAGE_TYPE = "m_type";
	}

	/**
	 * Threads columns
	 */
	public interface ThreadsColumns extends BaseColumns {

		String RECIPIENT_IDS = "recipient_ids";
	}

	private Context mContext;

	public MessagesDBHelper(Context context) {
		mContext = context;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Returns inbox messages of msgType, newest first, and any msgType other than MESSAGE_SMS
	 * reads the MMS inbox. Only STATUS_UNREAD narrows the query, so STATUS_READ and STATUS_ALL
	 * both return every message. A failed query yields an empty list rather than an exception.
	 */
	public synchronized List<MessageInfo> queryMessages(int msgType, int msgFlag) {

		List<MessageInfo> msgList = new ArrayList<MessageInfo>();

		String selection = null;
		Cursor c = null;

		if (msgFlag == STATUS_UNREAD) {
			selection = SmsColumns.READ + " = 0";
		}

		Uri targetUri = (msgType == MESSAGE_SMS) ? URI_SMS_INBOX : URI_MMS_INBOX;

		try {
			c = mContext.getContentResolver().query(targetUri, null, selection, null, "date DESC");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (c != null) {
			while (c.moveToNext()) {
				// MMS delivery reports sit in the same inbox as received messages and are skipped
				// here.
				if (msgType == MESSAGE_MMS) {
					int deliveryIndIndex = c.getColumnIndex(MmsColumns.MESSAGE_TYPE);
					int msgTypeValue = c.getInt(deliveryIndIndex);

					if (msgTypeValue == MESSAGE_TYPE_DELIVERY_IND) {
						continue;
					}
				}

				MessageInfo info = queryMessageInfo(c, msgType);
				msgList.add(info);
			}

			c.close();
		}

		return msgList;
	}

	private MessageInfo queryMessageInfo(Cursor c, int msgType) {
		int msgId, read;
		long threadId, date;
		String address;
		String content;

		if (msgType == MESSAGE_SMS) {
			msgId = c.getInt(c.getColumnIndex(SmsColumns._ID));
			threadId = c.getLong(c.getColumnIndex(SmsColumns.THREAD_ID));
			read = c.getInt(c.getColumnIndex(SmsColumns.READ));
			address = c.getString(c.getColumnIndex(SmsColumns.ADDRESS));
			date = c.getLong(c.getColumnIndex(SmsColumns.DATE));
			content = c.getString(c.getColumnIndex(SmsColumns.BODY));
		} else {
			msgId = c.getInt(c.getColumnIndex(MmsColumns._ID));
			threadId = c.getLong(c.getColumnIndex(MmsColumns.THREAD_ID));
			read = c.getInt(c.getColumnIndex(MmsColumns.READ));
			// MMS rows are not read for an address column, so the sender is built from the
			// thread's recipients.
			address = getThreadAddress(threadId);
			// MMS dates are read in seconds and SMS dates in milliseconds. Scaling keeps both in
			// milliseconds so they order together, e.g. 1500 becomes 1500000.
			date = c.getLong(c.getColumnIndex(MmsColumns.DATE)) * 1000;
			String subject = c.getString(c.getColumnIndex(MmsColumns.SUBJECT));
			int subjectCharset = c.getInt(c.getColumnIndex(MmsColumns.SUBJECT_CHARSET));
			// An MMS shows its subject as content, and a missing subject becomes an empty string,
			// never null.
			content = extractEncodeString(subject, subjectCharset);
			if (content == null) {
				content = "";
			}
		}

		return new MessageInfo(msgId, msgType, threadId, read, address, date, content);
	}

	/**
	 * Gets addresses that belong to the thread id
	 *
	 * @param threadId
	 *            Thread id to get addresses from
	 * @return String that is combined from addresses, separated by commas
	 */
	private String getThreadAddress(long threadId) {
		StringBuilder sb = new StringBuilder();
		Cursor c = null;

		try {
			c = mContext.getContentResolver().query(
					Uri.parse("content://mms-sms/conversations/" + threadId + "/recipients"), new String[] {
							ThreadsColumns._ID, ThreadsColumns.RECIPIENT_IDS }, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With no cursor the result is an empty string, not null.
		if (c == null) {
			return sb.toString();
		}

		try {
			if (c.moveToFirst()) {

				String recipientIds = c.getString(c.getColumnIndex(ThreadsColumns.RECIPIENT_IDS));

				if (null == recipientIds) {
					return sb.toString();
				}

				// recipient_ids holds space-separated canonical address ids, each resolved with
				// its own query. Ids that give no address are skipped without adding a comma, so
				// "3 7" with only 7 resolvable yields just that one address.
				String[] rIds = recipientIds.split(" ");
				boolean firstAddition = true;

				for (String rid : rIds) {
					String address = null;
					Cursor tempcur = null;
					Uri uri = null;
					if (null != rid) {
						uri = Uri.parse("content://mms-sms/canonical-address/" + rid);
					}
					try {
						tempcur = mContext.getContentResolver().query(uri, null, null, null, null);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (tempcur != null) {
						try {
							if (tempcur.moveToFirst()) {
								int address_index = tempcur.getColumnIndex("address");
								address = tempcur.getString(address_index);
							}
						} finally {
							tempcur.close();
						}
					}
					if (address != null) {
						if (firstAddition) {
							firstAddition = false;
						} else {
							sb.append(",");
						}
						sb.append(address);
					}
				}
			}
		} finally {
			c.close();
		}

		return sb.toString();
	}

	/**
	 * Decodes a raw string with the given charset
	 *
	 * @param str
	 *            Raw string, as stored in the database
	 * @param charset
	 *            Charset of the raw string, 0 when it needs no decoding
	 * @return Decoded string
	 */
	private String extractEncodeString(String str, int charset) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}

		if (charset == 0) {
			return str;
		} else {
			// The stored subject is turned back into bytes one char to one byte so
			// EncodedStringValue can decode them with the stored charset.
			return new EncodedStringValue(charset, getBytes(str)).getString();
		}
	}

	/**
	 * ISO-8859-1 maps each char to one byte, so a 3-char string gives 3 bytes. An empty array is
	 * returned if the charset is unavailable.
	 */
	public static byte[] getBytes(String data) {
		try {
			return data.getBytes("iso-8859-1");
		} catch (UnsupportedEncodingException e) {
			return new byte[0];
		}
	}

}
