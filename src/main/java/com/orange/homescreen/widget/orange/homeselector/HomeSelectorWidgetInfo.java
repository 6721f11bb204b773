/*
 * Describes the home selector shortcut, with a fixed display name and a provider that builds its
 * view, and stores the home selector app taken from the platform interface.
 */
package com.orange.homescreen.widget.orange.homeselector;

import android.content.Context;

import com.orange.homescreen.pil.OrangeApplicationInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.widget.orange.OrangeAppShortcutWidgetInfo;

public class HomeSelectorWidgetInfo extends OrangeAppShortcutWidgetInfo {
	public HomeSelectorWidgetInfo(Context context) {
		super(context, "Homescreen Selector", new HomeSelectorWidgetProvider());
		initMembers();
	}
	
	private void initMembers() {
		OrangeApplicationInterface itf = (OrangeApplicationInterface)PILInterfaceManager.getInterface(OrangeApplicationInterface.class);
		setOrangeApp((itf==null) ? null : itf.homeSelector(mContext));
	}
	
	/**
	 * The parent handles the context change first, then the app is looked up again through
	 * mContext; it is null when no interface is registered.
	 */
	@Override
	protected void onChangeContext(Context context) {
		super.onChangeContext(context);
		
		initMembers();
	}
}
