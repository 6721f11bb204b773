/*
 * Describes the game store widget: a fixed name, a provider that builds its view, and the game
 * store app resolved through the PIL interface.
 */
package com.orange.homescreen.widget.orange.gamestore;

import android.content.Context;

import com.orange.homescreen.pil.OrangeApplicationInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.widget.orange.OrangeAppShortcutWidgetInfo;

/**
 * Info of the Orange widget that gives access to the game store.
 * See OrangeAppShortcutWidgetInfo.
 */
public class GameStoreWidgetInfo extends OrangeAppShortcutWidgetInfo {

	public GameStoreWidgetInfo(Context context) {
    	super(context, "Game store", new GameStoreWidgetProvider());
    	initMembers();
    }

    /**
     * Stores the resolved app through setOrangeApp, or null when the interface is absent. It runs
     * from the constructor and again on every context change, so the app is looked up again each
     * time.
     */
    private void initMembers() {
    	OrangeApplicationInterface.OrangeApp orangeApp = null;
    	OrangeApplicationInterface orangeAppIf = (OrangeApplicationInterface) PILInterfaceManager.getInterface(OrangeApplicationInterface.class);
    	if (null != orangeAppIf) {
    		orangeApp = orangeAppIf.orangeGameStore(mContext);
    	}
    	setOrangeApp(orangeApp);
    }
    
    @Override
    protected void onChangeContext(Context newContext) {
    	// Resolves the app again after the base class has handled the context change.
    	super.onChangeContext(newContext);
    	initMembers();
    }
}
