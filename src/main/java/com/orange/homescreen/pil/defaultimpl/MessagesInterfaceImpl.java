/*
 * Serves message lists from an in-memory cache that is refreshed in the background whenever the
 * message content provider changes. The getters only bind the context and register the shared
 * MsgMonitor. The first getMessagesMonitor call triggers the initial load, and until then the
 * lists stay empty. Changes are debounced by a 500 ms timer, after which ReloadAllTask queries SMS
 * and MMS off the main thread and sorts them; the unread subset is then derived and listeners are
 * notified. A change that arrives during a load marks the data dirty, so another load runs before
 * listeners hear of it.
 */
package com.orange.homescreen.pil.defaultimpl;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import com.orange.homescreen.pil.MessagesInterface;
import com.orange.homescreen.pil.PILMonitorManager;
import com.orange.homescreen.pil.base.BasePILInterfaceImpl;
import com.orange.homescreen.pil.base.BasePILMonitor;
import com.orange.homescreen.pil.base.ContentMonitor;
import com.orange.homescreen.pil.defaultimpl.messages.MessageInfo;
import com.orange.homescreen.pil.defaultimpl.messages.MessagesDBHelper;
import com.orange.homescreen.pil.utils.ActivityLauncher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessagesInterfaceImpl extends BasePILInterfaceImpl implements MessagesInterface {

	public static final Uri MSG_INBOX_URI = Uri.parse("content://mms-sms/");
	public static final Uri CONTENT_URI = Uri.parse("content://mms-sms/");

	/**
	 * Set when a reload is requested while a task is still running, and checked when that task
	 * finishes to chain one more load.
	 */
	private boolean mDataDirty = false;

	/**
	 * Context used by the monitor and the reload tasks; being non-null also marks that
	 * setupLoading has run, which onReload checks.
	 */
	private Context mContext = null;

	private boolean mIsStarted = false;

	private CountDownTimer mTimer;
	/**
	 * Both lists are replaced on each reload, never modified, so a list returned earlier keeps its
	 * old contents.
	 */
	private List<MessageInfo> mAllMsgs = new ArrayList<MessageInfo>();
	private List<MessageInfo> mUnreadMsgs = new ArrayList<MessageInfo>();
	private ReloadAllTask mReloadAllTask;
	private BasePILMonitor mMonitor;
	
	/**
	 * Launch Messages inbox view
	 * @param context App context
	 */
	@Override
	public void launchMessagesInboxView(Context context){
		if (context != null) {
			Intent i = new Intent(Intent.ACTION_MAIN, MSG_INBOX_URI);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ActivityLauncher.launchActivity(i);
		}
	}

	/**
	 * Launch Messages create view
	 * @param context App context
	 */
	@Override
	public void launchMessagesCreateView(Context context) {
		if (context != null) {
			Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ActivityLauncher.launchActivity(i);
		}
	}

	/**
	 * Launch Message thread view
	 * @param context App context
	 * @param threadId
	 */
	@Override
	public void launchMessageThreadView(Context context, long threadId) {
		if (context != null) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("content://mms-sms/conversations/" + threadId));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ActivityLauncher.launchActivity(i);
		}
	}

	/**
	 * Get unread messages' number in database
	 * @param context App context
	 */
	@Override
	public int getAllUnreadMessgesCount(Context context) {
		// Returns the current cached size without running a query, so the value can lag the
		// database until a reload finishes.
		setupLoading(context);
		return mUnreadMsgs.size();
	}

	/**
	 * Get all unread messages in database
	 * @param context App context
	 */
	@Override
	public List<MessageInfo> getAllUnreadMessages(Context context){
		setupLoading(context);
		return mUnreadMsgs;
	}

	/**
	 * Get messages' number in database
	 * @param context App context
	 */
	@Override
	public int getAllMessgesCount(Context context) {
		setupLoading(context);
		return mAllMsgs.size();
	}

	/**
	 * Get all messages in database
	 * @param context App context
	 */
	@Override
	public List<MessageInfo> getAllMessages(Context context){
		setupLoading(context);
		return mAllMsgs;
	}
	/**
	 * @return PIL interface class
	 */
	@Override
	public Class getPILInterfaceClass() {	
		return MessagesInterface.class;
	}

	
	
	
	/*
	 * get unread messages from both message databases, unsorted
	 */
	private List<MessageInfo> getAllUnreadMsgsWithoutOrder(Context context){
		MessagesDBHelper msgDBHelper = new MessagesDBHelper(context);
		List<MessageInfo> unReadMsgs = null;
		if (msgDBHelper != null) {
			unReadMsgs = msgDBHelper.queryMessages(MessagesDBHelper.MESSAGE_SMS, MessagesDBHelper.STATUS_UNREAD);
			unReadMsgs.addAll(msgDBHelper.queryMessages(MessagesDBHelper.MESSAGE_MMS, MessagesDBHelper.STATUS_UNREAD));
		}
		return unReadMsgs;
	}

	private List<MessageInfo> getAllMsgsWithoutOrder(Context context){
		MessagesDBHelper msgDBHelper = new MessagesDBHelper(context);
		List<MessageInfo> allMsgs = null;
		if (msgDBHelper != null) {
			// Passes 2 as the status argument for both SMS and MMS, and appends the MMS results
			// after the SMS ones.
			allMsgs = msgDBHelper.queryMessages(MessagesDBHelper.MESSAGE_SMS, 2);
			allMsgs.addAll(msgDBHelper.queryMessages(MessagesDBHelper.MESSAGE_MMS, 2));
		}
		return allMsgs;
	}

	/**
	 * Set up loading again for the given context once loading has started
	 * @param context App context
	 */
	@Override
	public void onReload(Context context) {
		super.onReload(context);
		// Rebinds only once loading has been set up, so a reload before first use does nothing
		// here beyond the base call.
		if(mContext != null){
			setupLoading(context);
		}
	}


	private void setupLoading(Context context) {
		// Rebinds only when a non-null context differs from the stored one, and drops the
		// reference to any running task so the next reload starts a new one.
		if(mContext != context && context != null){
			mContext = context;
			mMonitor = PILMonitorManager.getMonitor(MsgMonitor.class);
			if(mMonitor == null){
				mMonitor = new MsgMonitor(context);
				PILMonitorManager.registerMonitor(mMonitor);
			}
			mReloadAllTask = null;
		}
	}

	/**
	 * @param context App context
	 * @return messages monitor
	 */
	@Override
	public BasePILMonitor getMessagesMonitor(Context context) {
		setupLoading(context);

		// The first request starts the initial load; later requests just return the shared
		// monitor.
		if(!mIsStarted){
			reloadAllMsgs();
			mIsStarted = true;
		}
		return mMonitor;
	}

	private void startReloadTimer(){
		if(mTimer == null){
			mTimer = new CountDownTimer(500, 500){
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					reloadAllMsgs();
				}};
		}
		// Cancelling and then starting restarts the 500 ms countdown, so a burst of changes yields
		// a single reload 500 ms after the last one.
		mTimer.cancel();
		mTimer.start();
	}

	private void reloadAllMsgs(){
		// At most one tracked task runs at a time; a request during a run is recorded in
		// mDataDirty instead of starting a second task.
		if(mReloadAllTask != null && !mReloadAllTask.finished){
			Log.d("MessagesInterfaceImpl", "needs reload when a task is running");
			mDataDirty = true;
		}else{
			Log.d("MessagesInterfaceImpl", "start loading");
			mDataDirty = false;
			mReloadAllTask = new ReloadAllTask();
            // The task runs on mContext, which setupLoading must have set first.
            mReloadAllTask.execute(mContext);
		}
	}

	private void onReloadAllFinished(List<MessageInfo> result){
		mAllMsgs = result;

		mUnreadMsgs = new ArrayList<MessageInfo>();
		for(MessageInfo msg : mAllMsgs){
			// The unread subset is filtered from the sorted full list, so it keeps the same order.
			if(msg.getReadStatus() == MessageInfo.STATE_UNREAD){
				mUnreadMsgs.add(msg);
			}
		}

		Log.d("MessagesInterfaceImpl", "onReloadAllFinished dirty?" + mDataDirty);
		// If a change came in meanwhile, another load starts, and listeners are notified only once
		// no change is pending.
		if(mDataDirty){
			reloadAllMsgs();
		}else{
			mMonitor.notifyListeners();
		}
	}

	public class ReloadAllTask extends AsyncTask<Context, Void, List<MessageInfo>>{
		public boolean finished = false;

		@Override
		protected List<MessageInfo> doInBackground(Context... context) {
			// Runs off the main thread, and only the first context passed to execute is used.
			List<MessageInfo> msgs = getAllMsgsWithoutOrder(context[0]);
			Collections.sort(msgs);
			return msgs;
		}

		@Override
		protected void onPostExecute(List<MessageInfo> result) {
			super.onPostExecute(result);
			// Set before the callback so that reloadAllMsgs, if called from onReloadAllFinished,
			// sees this task as done and can start a new one.
			finished = true;
			onReloadAllFinished(result);
		}
	}

    public class MsgMonitor extends ContentMonitor {

        public MsgMonitor(Context context) {
            // The observer's Handler is bound to the thread that builds the monitor, so onChange
            // runs there, and each change only restarts the debounce timer.
            super(context, CONTENT_URI, true, new ContentObserver(new Handler()) {
            	@Override
            	public void onChange(boolean selfChange) {
            		Log.d("MessagesInterfaceImpl", "observer onChange");
            		startReloadTimer();
            	}});
        }
    }
}
