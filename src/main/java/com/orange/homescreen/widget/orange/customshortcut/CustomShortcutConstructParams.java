/*
 * Carries the configuration intent that a custom shortcut widget needs at setup, turning it into a
 * string for storage and back. encodeParams writes the intent as a URI and decodeParams parses it
 * back, and a null intent encodes to null.
 */
package com.orange.homescreen.widget.orange.customshortcut;

import android.content.Intent;

import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.WidgetInfo;

import java.net.URISyntaxException;

public class CustomShortcutConstructParams extends WidgetConstructParams
{
	public static final int NO_ID = -1;
	
	private Intent mConfigIntent = null;

	public CustomShortcutConstructParams(WidgetInfo info) {
		super(info);
	}

	public void setConfigIntent(Intent intent) {
		mConfigIntent = intent;
	}
	
	public Intent getConfigIntent() {
		return mConfigIntent;
	}
	
	@Override
	public String encodeParams() {
		return mConfigIntent==null ? null : mConfigIntent.toUri(0);
	}

	@Override
	public void decodeParams(String params) {
		// A null string leaves the current intent untouched, while a string that cannot be parsed
		// clears it.
		if (params!=null) {
			try {
				mConfigIntent = Intent.parseUri(params, 0);
			} catch (URISyntaxException e) {
				mConfigIntent = null;
			}
		}		
	}
	
}
