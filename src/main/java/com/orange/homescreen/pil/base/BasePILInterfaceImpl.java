/*
 * Base for interface implementations: the four context hooks do nothing by default, and each
 * subclass must return the interface class it implements.
 */
package com.orange.homescreen.pil.base;

import android.content.Context;

public abstract class BasePILInterfaceImpl {
	public void onInitialize(Context context) {
		
	}
	
	public void onReload(Context context) {
		
	}
	
	public void preload(Context context) {
		
	}
	
	/**
	 * Takes a Context, so it overloads rather than overrides Object.finalize and runs only when
	 * called explicitly.
	 */
	public void finalize(Context context) {
		
	}
	
	public abstract Class getPILInterfaceClass();
}
