package com.orange.homescreen.pil;

import android.content.Context;

import com.orange.homescreen.pil.base.BasePILMonitor;
import com.orange.homescreen.pil.defaultimpl.messages.MessageInfo;

import java.util.List;

/**
 * Platform access to message screens, message lists and counts, and message change monitoring.
 */
public interface MessagesInterface {

	/**
	 * launch the messages main view.
	 */
	public void launchMessagesInboxView(Context ctx);

	/**
	 * launch the messages create view.
	 */
	public void launchMessagesCreateView(Context ctx);
	
	/**
	 * launch the specified message thread view.
	 */
	public void launchMessageThreadView(Context ctx, long threadId);

	/**
	 * listing all messages
	 * 
	 * @return message information collection object
	 * 
	 */
	public List<MessageInfo> getAllMessages(Context ctx);
	
	/**
	 * Unread messages only.
	 */
	public List<MessageInfo> getAllUnreadMessages(Context ctx);
	
	/**
	 * Counts are returned without building MessageInfo lists.
	 */
	public int getAllMessgesCount(Context ctx);
	
	public int getAllUnreadMessgesCount(Context ctx);

	/**
	 * get the message watcher
	 * 
	 * @return the message monitor
	 */
	public BasePILMonitor getMessagesMonitor(Context context);
}
