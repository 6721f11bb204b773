/*
 * Describes the ringtone shortcut widget, registered under the name "Ringtone", with
 * RingtoneWidgetProvider creating its views. It stores the ringtone application reached through
 * OrangeApplicationInterface, or null when that interface is missing. It looks the application up
 * again after every context change.
 */
package com.orange.homescreen.widget.orange.ringtone;

import android.content.Context;

import com.orange.homescreen.pil.OrangeApplicationInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.widget.orange.OrangeAppShortcutWidgetInfo;

public class RingtoneWidgetInfo extends OrangeAppShortcutWidgetInfo {

	public RingtoneWidgetInfo(Context context) {
		super(context, "Ringtone", new RingtoneWidgetProvider());

        // initialize members
        initMembers();
	}
	
	private void initMembers() {
        // update the OrangeApp
        OrangeApplicationInterface orangeAppIf = (OrangeApplicationInterface) PILInterfaceManager.getInterface(OrangeApplicationInterface.class);
        // Null is stored when the interface is unavailable, so callers of the stored app must
        // handle its absence.
        setOrangeApp((orangeAppIf == null) ? null : orangeAppIf.orangeRingtone(mContext));
    }

    @Override
    protected void onChangeContext(Context context) {
        super.onChangeContext(context);

        // initialize the members again
        initMembers();
    }
}
