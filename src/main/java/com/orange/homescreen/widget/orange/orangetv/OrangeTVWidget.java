/*
 * A home-screen shortcut widget view whose target is the TV app, resolved through the platform
 * interface layer. Each constructor chains down to the three-argument one, which runs the
 * superclass constructor and then an initializer that does nothing. getOrangeApp overrides the
 * superclass hook and looks the app up on every call.
 */
package com.orange.homescreen.widget.orange.orangetv;

import android.content.Context;
import android.util.AttributeSet;

import com.orange.homescreen.pil.OrangeApplicationInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.widget.orange.appshortcut.OrangeAppShortcutWidget;

/**
 * OrangeTVWidget
 *
 */
public class OrangeTVWidget extends OrangeAppShortcutWidget{

	
    public OrangeTVWidget(Context context) {
        this(context, null);
    }

    public OrangeTVWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrangeTVWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initMembers();
    }

    private void initMembers() {
    	// N/A
    }

    
    @Override
    protected OrangeApplicationInterface.OrangeApp getOrangeApp() {
    	OrangeApplicationInterface orangeAppIf = (OrangeApplicationInterface) PILInterfaceManager.getInterface(OrangeApplicationInterface.class);
        // If no OrangeApplicationInterface is registered, this returns null, so the caller gets no
        // app.
        return orangeAppIf == null ? null : orangeAppIf.orangeTV(mContext);
    }

}
