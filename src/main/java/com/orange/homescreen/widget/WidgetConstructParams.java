package com.orange.homescreen.widget;

/**
 * WidgetConstructParams is used as a generic parameter for constructing a widget instance.<br/>
 * It will be extended in some way by derived classes.
 */
public class WidgetConstructParams {
	/**
	 * Subclasses add their own fields and must override encodeParams and decodeParams together.
	 */
	protected WidgetInfo mInfo = null;
	
	public WidgetConstructParams(WidgetInfo info) {
		mInfo = info;
	}
	
	public WidgetInfo getInfo() {
		return mInfo;
	}
	
	/**
	 * Encode all parameters to a string. 
	 * Used for updating DB.
	 */
	public String encodeParams() {
		// Default null means there is nothing to store.
		return null;
	}
	
	/**
	 * Decode all parameters from the given string.
	 * Used for reading DB.
	 */
	public void decodeParams(String params) {
		
	}
}
