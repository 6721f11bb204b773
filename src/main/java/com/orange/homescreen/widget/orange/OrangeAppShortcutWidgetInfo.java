/*
 * Describes a shortcut widget for an Orange app. Its preferred size comes from default span
 * resources and is recomputed whenever the context changes. Label and icon are copied from the
 * OrangeApp passed to setOrangeApp, and the shortcut reports itself available only while that app
 * is installed.
 */
package com.orange.homescreen.widget.orange;

import android.content.Context;

import com.orange.homescreen.R;
import com.orange.homescreen.pil.OrangeApplicationInterface;
import com.orange.homescreen.widget.Widget;

public class OrangeAppShortcutWidgetInfo extends OrangeWidgetInfo {
	protected OrangeApplicationInterface.OrangeApp orangeApp;
	
	public OrangeAppShortcutWidgetInfo(Context context, String ident, OrangeWidgetProvider provider) {
		super(context, ident, provider);
		fillInfoFromResource();
	}
	
	@Override
	protected void onChangeContext(Context context) {
		super.onChangeContext(context);
		fillInfoFromResource();
	}
	
	private void fillInfoFromResource() {
		// Spans are converted with the current grid cell size, so rerunning this on a context
		// change picks up a changed grid.
		int defSpanX = mContext.getResources().getInteger(R.integer.owidget_default_spanx);
		int defSpanY = mContext.getResources().getInteger(R.integer.owidget_default_spany);
		
		mPreferredWidth = spanXToWidth(defSpanX);
		mPreferredHeight = spanYToHeight(defSpanY);
	}

	@Override
	public boolean setup(Context context, Widget element) {
		return false;
	}
	
	public void setOrangeApp(OrangeApplicationInterface.OrangeApp app) {
		orangeApp = app;
		fillInfoFromApp();
	}
	
	public void fillInfoFromApp() {
		// A null app leaves the previous label and icon in place.
		if (orangeApp != null) {
			mLabel = orangeApp.getLabel();
			mIcon =orangeApp.getIcon();
		}
	}
	
	@Override
	public boolean isAvailable() {
		// Until setOrangeApp is given an app, the shortcut counts as unavailable.
		if (orangeApp == null)
			return false;
		
		return orangeApp.isAppInstalled();
	}

}
