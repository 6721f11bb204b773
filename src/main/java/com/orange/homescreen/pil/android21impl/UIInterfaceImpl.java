/*
 * Passes two UI calls through to the View and Intent methods of this platform level. Each call is
 * skipped when its target or argument is null, instead of throwing.
 */
package com.orange.homescreen.pil.android21impl;

import android.content.Intent;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.orange.homescreen.pil.UIInterface;

public class UIInterfaceImpl extends com.orange.homescreen.pil.defaultimpl.UIInterfaceImpl implements UIInterface {

	@Override
	public void setScrollbarFadingEnabled(View view, boolean fadeScrollbars) {
 		// The call is logged even when the view is null and nothing is changed.
 		Log.d(getClass().getSimpleName(),String.format("setScrollbarFadingEnabled(): view(%s), fadeScrollbars(%s)", view, fadeScrollbars));
		if(view != null)
			view.setScrollbarFadingEnabled(fadeScrollbars);
	}

	@Override
	public void setSourceBoundsOnIntent(Intent intent, Rect bounds) {
		if(intent!=null && bounds != null){
			intent.setSourceBounds(bounds);
		}
	}
}
