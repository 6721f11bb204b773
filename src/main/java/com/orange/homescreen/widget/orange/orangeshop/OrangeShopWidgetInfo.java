/*
 * Describes the shop shortcut widget under the label "App shop" and pairs it with a provider that
 * builds its view. Both the constructor and onChangeContext resolve the shop app through the
 * platform interface layer and store it with setOrangeApp.
 */
package com.orange.homescreen.widget.orange.orangeshop;

import android.content.Context;

import com.orange.homescreen.pil.OrangeApplicationInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.widget.orange.OrangeAppShortcutWidgetInfo;

/**
 * OrangeShopWidgetInfo
 *
 */
public class OrangeShopWidgetInfo extends OrangeAppShortcutWidgetInfo {


	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public OrangeShopWidgetInfo(Context context) {
		super(context, "App shop", new OrangeShopWidgetProvider());
		
		// This runs after the superclass constructor because initMembers reads mContext.
		initMembers();
	}

	
	private void initMembers() {
		OrangeApplicationInterface orangeAppIf = (OrangeApplicationInterface) PILInterfaceManager.getInterface(OrangeApplicationInterface.class);
		// When the interface is not registered, null is stored as the app.
		setOrangeApp(orangeAppIf == null ? null : orangeAppIf.orangeShop(mContext));
	}
	
	@Override
	protected void onChangeContext(Context newContext) {
		super.onChangeContext(newContext);
		
		// The app is looked up again so the stored one is fetched with the context that is in use
		// now.
		initMembers();
	}
	
}
