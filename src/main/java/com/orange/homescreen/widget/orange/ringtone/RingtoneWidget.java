/*
 * Shortcut widget for the ringtone application. The inherited app-shortcut behaviour does the
 * work, and this class only chooses which Orange application it stands for. getOrangeApp fetches
 * OrangeApplicationInterface from PILInterfaceManager on every call and returns null when that
 * interface is not registered.
 */
package com.orange.homescreen.widget.orange.ringtone;

import android.content.Context;
import android.util.AttributeSet;

import com.orange.homescreen.pil.OrangeApplicationInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.widget.orange.appshortcut.OrangeAppShortcutWidget;

public class RingtoneWidget extends OrangeAppShortcutWidget {

	public RingtoneWidget(Context context) {
		this(context, null);
	}

	public RingtoneWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RingtoneWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// initialize members
		initMembers();
	}

	/**
	 * Empty; the constructor chain calls it only to keep the same shape as the other widgets.
	 */
	private void initMembers() {
	}


    @Override
    protected OrangeApplicationInterface.OrangeApp getOrangeApp() {
        OrangeApplicationInterface orangeAppIf = (OrangeApplicationInterface) PILInterfaceManager.getInterface(OrangeApplicationInterface.class);
        // no interface ==> no orange app
        return (orangeAppIf == null) ? null : orangeAppIf.orangeRingtone(mContext);
    }
}
