/*
 * Widget info for the lockscreen settings shortcut: it passes its label and an
 * OrangeLockscreenWidgetProvider to the superclass, then stores the lockscreen app through
 * setOrangeApp.
 */
package com.orange.homescreen.widget.orange.lockscreen;

import android.content.Context;

import com.orange.homescreen.pil.OrangeApplicationInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.widget.orange.OrangeAppShortcutWidgetInfo;

public class OrangeLockscreenWidgetInfo extends OrangeAppShortcutWidgetInfo {

	public OrangeLockscreenWidgetInfo(Context context) {
		super(context, "Lockscreen settings", new OrangeLockscreenWidgetProvider());

		initMembers();
	}

	private void initMembers() {
		OrangeApplicationInterface orangeApplicationInterface = (OrangeApplicationInterface) PILInterfaceManager.getInterface(OrangeApplicationInterface.class);

		// Stores null when no OrangeApplicationInterface is registered.
		setOrangeApp(orangeApplicationInterface == null ? null : orangeApplicationInterface.orangeLockscreen(mContext));
	}

	@Override
	protected void onChangeContext(Context context) {
		super.onChangeContext(context);

		// The app is fetched again because orangeLockscreen takes mContext, which has just
		// changed.
		initMembers();
	}
}
