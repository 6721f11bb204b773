/*
 * Carries the construction parameters for an application-shortcut widget: on top of what the base
 * params take from a WidgetInfo, it holds one package-info string that
 * BaseAppShortcutWidget.parseConfiguration splits on whitespace into a package name and a class
 * name.
 */
package com.orange.homescreen.widget.orange.appshortcut;

import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.WidgetInfo;

public class AppShortcutConstructParams extends WidgetConstructParams {

	public static final int NO_ID = -1;
	
	// control member
	private String mPkgInfoString = null;

	public AppShortcutConstructParams(WidgetInfo info) {
		super(info);
	}

	// ---------------------------------------------------------------------
	// public Api
	// ---------------------------------------------------------------------
	public void setPackageInfoString(String pkgInfo) {
		// Expected as "<package> <class>"; a null value is kept, and parsing it later reports
		// failure.
		mPkgInfoString = pkgInfo;
	}
	
	public String getPackageInfoString() {
		return mPkgInfoString;
	}
	
	// ---------------------------------------------------------------------
	// Internal support
	// ---------------------------------------------------------------------

	// Base class method
	@Override
	public String encodeParams() {
				
		return null;
	}

	@Override
	public void decodeParams(String params) {
		
	}

}
