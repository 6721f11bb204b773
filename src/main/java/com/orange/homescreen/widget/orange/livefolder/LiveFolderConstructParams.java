/*
 * Holds the configuration intent of a live folder and converts it to and from an intent URI
 * string, so it can be kept as text with the construct parameters.
 */
package com.orange.homescreen.widget.orange.livefolder;

import android.content.Intent;

import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.WidgetInfo;

import java.net.URISyntaxException;

public class LiveFolderConstructParams extends WidgetConstructParams {
	public static final int NO_ID = -1;
	
	private Intent mConfigIntent = null;
	
	public LiveFolderConstructParams(WidgetInfo wInfo) {
		super(wInfo);
	}
	
	public void setConfigIntent(Intent configIntent) {
		mConfigIntent = configIntent;
	}
	
	public Intent getConfigIntent() {
		return mConfigIntent;
	}
	
	@Override
	public String encodeParams() {
		// A missing intent encodes to null rather than an empty string.
		return (mConfigIntent==null) ? null : mConfigIntent.toUri(0);
	}
	
	@Override
	public void decodeParams(String encodedParams) {
		// A null string leaves the current intent unchanged, while a string that fails to parse
		// clears it.
		if (encodedParams!=null) {
			try {
				mConfigIntent = Intent.parseUri(encodedParams, 0);
			} catch (URISyntaxException e) {
				mConfigIntent = null;
			}
		}
	}
}
