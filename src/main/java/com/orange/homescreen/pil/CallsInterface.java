package com.orange.homescreen.pil;

import android.content.Context;

import com.orange.homescreen.pil.base.BasePILMonitor;
import com.orange.homescreen.pil.defaultimpl.calls.CallInfo;

import java.util.List;

/**
 * Platform access to call state, call screens and missed calls.
 */
public interface CallsInterface {

	/** 
	 * get the call watcher.
	 */
	public BasePILMonitor getCallsMonitor(Context context);
	
	/**
	 * Has off hooking call 
	 * */
	public boolean isOffHooking(Context context);
	
	/**
	 * launch the dialer view
	 */
	public void launchDialerView(Context context);
	
	/**
	 * launch the call log view
	 */
	public void launchCallLogView(Context context);
	
	
	/**
	 * launch the off hook view
	 */
	public void launchOffHookView(Context context);
	
	
	public List<CallInfo> getAllMissedCalls(Context context);
	
	/**
	 * Missed-call count obtained without building the CallInfo list.
	 */
	public int getAllMissedCallsCount(Context context);
}
