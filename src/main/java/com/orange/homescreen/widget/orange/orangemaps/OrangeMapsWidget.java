/*
 * Provides the home-screen shortcut view for the maps app, built on OrangeAppShortcutWidget. All
 * three constructors chain to the three-argument form. The only behavior added is getOrangeApp,
 * which fetches the maps app entry through PILInterfaceManager whenever it is called.
 */
package com.orange.homescreen.widget.orange.orangemaps;

import android.content.Context;
import android.util.AttributeSet;

import com.orange.homescreen.pil.OrangeApplicationInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.widget.orange.appshortcut.OrangeAppShortcutWidget;

public class OrangeMapsWidget extends OrangeAppShortcutWidget {

    public OrangeMapsWidget(Context context) {
        this(context, null);
    }

    public OrangeMapsWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrangeMapsWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMembers();
    }

    private void initMembers() {

    }

    /**
     * Returns the associated OrangeApp field
     * @return the Orange Maps app, or null if the interface is unavailable
     */
    @Override
    protected OrangeApplicationInterface.OrangeApp getOrangeApp() {
        // The interface is looked up on every call and nothing is cached. When PILInterfaceManager
        // returns no interface, null is returned without calling orangeMaps.
        OrangeApplicationInterface orangeAppIf = (OrangeApplicationInterface) PILInterfaceManager.getInterface(OrangeApplicationInterface.class);
        return orangeAppIf == null ? null : orangeAppIf.orangeMaps(mContext);
    }
}
