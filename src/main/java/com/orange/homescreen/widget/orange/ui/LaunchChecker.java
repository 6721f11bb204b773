package com.orange.homescreen.widget.orange.ui;

import android.content.Context;

/**
 * This class is used to manage a "pre-checking" of a intent before it is launched.
 */
public class LaunchChecker {	
	/** App's context */
	protected Context mContext;
	
	/**
	 * Instantiates a new intent checker
	 * 
	 * @param context App's context
	 */
	public LaunchChecker(Context context) {
		mContext = context;
	}
	
	/**
	 * Called by component to check for validation of the intent. If valid, the
	 * onValid(...) is executed, otherwise, the onInvalid(...) is called.
	 * 
	 * @return true if onValid(...) is called
	 */
	public final boolean checkValidation() {
		// isValid() is evaluated once per call, and exactly one of onValid() or onInvalid() runs.
		boolean valid = isValid();
		if (valid) {
			onValid();
		} else {
			onInvalid();
		}
		return valid;
	}
	
	/**
	 * Validates the intent. True must be returned if all is ok, otherwise,
	 * false.
	 * 
	 * @return true if the intended result is valid
	 */
	protected boolean isValid() {
		// The default accepts every launch, so a plain LaunchChecker always ends in onValid().
		return true;
	}
	
	/**
	 * Called if valid
	 */
	public void onValid() {
		
	}
	
	/**
	 * Called if not valid
	 */
	public void onInvalid() {
		
	}
}
