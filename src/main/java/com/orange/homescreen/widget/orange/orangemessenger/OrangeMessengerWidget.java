/*
 * Shows an app-shortcut widget bound to the messenger app. The three constructors chain down to
 * the base shortcut widget. getOrangeApp resolves the target app from the
 * OrangeApplicationInterface registered in PILInterfaceManager each time it is called.
 */
package com.orange.homescreen.widget.orange.orangemessenger;

import android.content.Context;
import android.util.AttributeSet;

import com.orange.homescreen.pil.OrangeApplicationInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.widget.orange.appshortcut.OrangeAppShortcutWidget;

/**
 * Orange Messenger Widget
 *
 */
public class OrangeMessengerWidget extends OrangeAppShortcutWidget {


    public OrangeMessengerWidget(Context context) {
        this(context,null);
    }

    public OrangeMessengerWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrangeMessengerWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMembers();
    }

    /*
     * members
     */
    private void initMembers() {
    }

    @Override
    protected OrangeApplicationInterface.OrangeApp getOrangeApp() {
        OrangeApplicationInterface orangeAppIf = (OrangeApplicationInterface) PILInterfaceManager.getInterface(OrangeApplicationInterface.class);
        // Returns null when no OrangeApplicationInterface is registered, so the base class gets no
        // app rather than an exception from this lookup.
        return  orangeAppIf == null ? null : orangeAppIf.orangeMessenger(mContext);
    }
}
