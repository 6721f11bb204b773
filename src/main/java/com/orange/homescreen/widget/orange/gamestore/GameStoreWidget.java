/*
 * Shortcut widget whose target app is the game store, looked up through PILInterfaceManager each
 * time getOrangeApp runs. All other shortcut behaviour is inherited from OrangeAppShortcutWidget.
 */
package com.orange.homescreen.widget.orange.gamestore;

import android.content.Context;
import android.util.AttributeSet;

import com.orange.homescreen.pil.OrangeApplicationInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.widget.orange.appshortcut.OrangeAppShortcutWidget;

/**
 * Orange widget that gives access to the game store.
 * See OrangeAppShortcutWidget.
 */
public class GameStoreWidget extends OrangeAppShortcutWidget {

    public GameStoreWidget(Context context) {
        this(context, null);
    }

    public GameStoreWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameStoreWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMembers();
    }

    private void initMembers() {
    }

    @Override
    protected OrangeApplicationInterface.OrangeApp getOrangeApp() {
    	// Returns null when no OrangeApplicationInterface is registered; otherwise asks that
    	// interface for the game store entry, using this view's current mContext at the time of
    	// the call.
    	OrangeApplicationInterface orangeAppIf = (OrangeApplicationInterface) PILInterfaceManager.getInterface(OrangeApplicationInterface.class);
    	if (null == orangeAppIf) { return null; }
        return orangeAppIf.orangeGameStore(mContext);
    }
}
