/*
 * Describes the messenger shortcut widget to the widget catalogue. The constructor passes a fixed
 * name and a new OrangeMessengerWidgetProvider to the base info, then initMembers resolves the
 * messenger app through the PIL registry. onChangeContext repeats that lookup so the stored app
 * follows the new context.
 */
package com.orange.homescreen.widget.orange.orangemessenger;

import android.content.Context;

import com.orange.homescreen.pil.OrangeApplicationInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.widget.orange.OrangeAppShortcutWidgetInfo;

/**
 * class OrangeMessengerWidgetInfo
 *
 */
public class OrangeMessengerWidgetInfo extends OrangeAppShortcutWidgetInfo {

    public OrangeMessengerWidgetInfo(Context context) {
        super(context, "Orange Messenger", new OrangeMessengerWidgetProvider());
        initMembers();
    }

    private void initMembers() {
        OrangeApplicationInterface orangeAppIf = (OrangeApplicationInterface) PILInterfaceManager.getInterface(OrangeApplicationInterface.class);
        // Stores null when the OrangeApplicationInterface is not registered.
        setOrangeApp(orangeAppIf == null ? null : orangeAppIf.orangeMessenger(mContext));
    }

    @Override
    protected void onChangeContext(Context context) {
        // The base handling runs before the app is resolved again from mContext.
        super.onChangeContext(context);
        initMembers();
    }
}
