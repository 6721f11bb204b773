/*
 * Implements the calls interface by building Android intents for the call log, the dialer and a
 * fixed contacts dialer activity, each passed to ActivityLauncher with a task reset. It reads the
 * phone's call state from TelephonyManager and reads missed calls through CallsDBHelper. The
 * missed-call count and the missed-call list share one unsorted query, and only the list is
 * sorted, by CallInfo's natural order. The monitor getter reuses a CallsMonitor already held by
 * PILMonitorManager and creates and registers one only on the first request, so all callers share
 * one instance.
 */
package com.orange.homescreen.pil.defaultimpl;

import android.content.Context;
import android.content.Intent;
import android.provider.CallLog.Calls;
import android.telephony.TelephonyManager;

import com.orange.homescreen.pil.CallsInterface;
import com.orange.homescreen.pil.PILMonitorManager;
import com.orange.homescreen.pil.base.BasePILInterfaceImpl;
import com.orange.homescreen.pil.base.BasePILMonitor;
import com.orange.homescreen.pil.defaultimpl.calls.CallInfo;
import com.orange.homescreen.pil.defaultimpl.calls.CallsDBHelper;
import com.orange.homescreen.pil.defaultimpl.calls.CallsMonitor;
import com.orange.homescreen.pil.utils.ActivityLauncher;

import java.util.Collections;
import java.util.List;

public class CallsInterfaceImpl extends BasePILInterfaceImpl implements CallsInterface {
	
	/**
	 * Launch call log list view
	 * @param context App context
	 */
	@Override
	public void launchCallLogView(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
    	// Only a MIME type is set, with no data URI, so the activity is resolved by the call-log
    	// content type alone.
    	intent.setType(Calls.CONTENT_TYPE);
        // NEW_TASK lets the activity start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	ActivityLauncher.launchActivityWithTaskReset(intent);
	}

	/**
	 * Launch Dialer view
	 * @param context App context
	 */
	@Override
	public void launchDialerView(Context context) {
		Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityLauncher.launchActivityWithTaskReset(intent);
	}
	
	/**
	 * Launch Dialer View (add call)
	 * @param context App context
	 */
	@Override
	public void launchOffHookView(Context context) {
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		// Targets one fixed component by package and class name rather than by action, so it
		// resolves only where that contacts activity is installed.
		intent.setClassName("com.android.contacts","com.android.contacts.DialtactsActivity");
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ActivityLauncher.launchActivityWithTaskReset(intent);				
	}

	/**
	 * Whether someone is making a call
	 * @param context App context
	 */
	@Override
	public boolean isOffHooking(Context context) {
		// A null context and a missing telephony service both report not off-hook instead of
		// throwing.
		if (context == null) {
			return false;
		}
		TelephonyManager telmgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telmgr == null) {
			return false;
		}
		// Only CALL_STATE_OFFHOOK counts, so ringing and idle both give false.
		return telmgr.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
	}

	
	/**
	 * Get missed calls' number in call log database
	 * @param context App context
	 */
	@Override
	public int getAllMissedCallsCount(Context context) {
		// Counts by running the full query and taking the list size, which skips the sort the list
		// method does.
		return getAllMissedCallsWithoutOrder(context).size();
	}
	
	/**
	 * Get all missed calls in call log database
	 * @param context App context
	 */
	@Override
	public List<CallInfo> getAllMissedCalls(Context context) {
		List<CallInfo> mMissedCalls = getAllMissedCallsWithoutOrder(context); 
		
		// Sorts in place the fresh list the query just returned, using CallInfo's natural
		// ordering.
		Collections.sort(mMissedCalls);		 
		
		return mMissedCalls;
	}

	/**
	 * @return PIL interface class
	 */
	@Override
	public Class getPILInterfaceClass() {		
		return CallsInterface.class;
	}
	

	/*
	 * get calls from call log database, unsorted
	 */
	private List<CallInfo> getAllMissedCallsWithoutOrder(Context context) {
		// A new helper is built on every call, so each count or list reflects the database at that
		// moment.
		CallsDBHelper callsDBHelper = new CallsDBHelper(context);		
		List<CallInfo> mMissedCalls = null;
		
		if (callsDBHelper != null) {
			mMissedCalls = callsDBHelper.queryCalls();
		}
		return mMissedCalls;
	}


	/**
	 * @param context App context
	 * @return calls monitor
	 */
	@Override
	public BasePILMonitor getCallsMonitor(Context context) {
		BasePILMonitor monitor;
		// Looks up by monitor class first, so repeated calls return the same registered monitor
		// and the context is used only when the first one is created.
		monitor = PILMonitorManager.getMonitor(CallsMonitor.class);
		if(monitor == null){
			monitor = new CallsMonitor(context);
			PILMonitorManager.registerMonitor(monitor);
		}
		return monitor;
	}

}
