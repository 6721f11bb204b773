/*
 * Shows a shortcut widget whose target app is the home selector app from the platform interface,
 * by overriding getOrangeApp on the inherited shortcut widget.
 */
package com.orange.homescreen.widget.orange.homeselector;

import android.content.Context;
import android.util.AttributeSet;

import com.orange.homescreen.pil.OrangeApplicationInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.widget.orange.appshortcut.OrangeAppShortcutWidget;

public class HomeSelectorWidget extends OrangeAppShortcutWidget {
	public HomeSelectorWidget(Context context) {
		this(context, null);
	}

	public HomeSelectorWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomeSelectorWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initMembers();
	}
	
	private void initMembers() {

	}
	
	@Override
	protected OrangeApplicationInterface.OrangeApp getOrangeApp() {
		// The interface is looked up on each call, so if none is registered this returns null
		// instead of throwing.
		OrangeApplicationInterface itf = (OrangeApplicationInterface)PILInterfaceManager.getInterface(OrangeApplicationInterface.class);
		return (itf==null) ? null : itf.homeSelector(mContext);
	}
}
