/*
 * An app-shortcut widget whose target app is the lockscreen entry from OrangeApplicationInterface;
 * everything else comes from OrangeAppShortcutWidget. The shorter constructors chain to the full
 * one, passing null attributes and style 0, and the full one calls the empty initMembers after
 * super.
 */
package com.orange.homescreen.widget.orange.lockscreen;

import android.content.Context;
import android.util.AttributeSet;

import com.orange.homescreen.pil.OrangeApplicationInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.widget.orange.appshortcut.OrangeAppShortcutWidget;

public class OrangeLockscreenWidget extends OrangeAppShortcutWidget {

    public OrangeLockscreenWidget(Context context) {
        this(context, null);
    }

    public OrangeLockscreenWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrangeLockscreenWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initMembers();
    }

    private void initMembers() {
    }

    @Override
    protected OrangeApplicationInterface.OrangeApp getOrangeApp() {
        // The interface is looked up on each call instead of being cached; when
        // PILInterfaceManager has no OrangeApplicationInterface, the widget gets a null app.
        OrangeApplicationInterface orangeApplicationInterface = (OrangeApplicationInterface) PILInterfaceManager.getInterface(OrangeApplicationInterface.class);

        if (orangeApplicationInterface == null) {
            return null;
        }
        return orangeApplicationInterface.orangeLockscreen(mContext);
    }
}
