/*
 * Describes the TV shortcut widget under the label "Orange TV" and pairs it with a provider that
 * builds its view. Both the constructor and onChangeContext resolve the TV app through the
 * platform interface layer and store it with setOrangeApp.
 */
package com.orange.homescreen.widget.orange.orangetv;

import android.content.Context;

import com.orange.homescreen.pil.OrangeApplicationInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.widget.orange.OrangeAppShortcutWidgetInfo;

/**
 * OrangeTVWidgetInfo
 *
 */
public class OrangeTVWidgetInfo extends OrangeAppShortcutWidgetInfo {

	
	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public OrangeTVWidgetInfo(Context context) {
		super(context, "Orange TV", new OrangeTVWidgetProvider());

		// This runs after the superclass constructor because initMembers reads mContext.
		initMembers();
	}

	
	private void initMembers() {
		OrangeApplicationInterface orangeAppIf = (OrangeApplicationInterface) PILInterfaceManager.getInterface(OrangeApplicationInterface.class);
		setOrangeApp(orangeAppIf == null ? null : orangeAppIf.orangeTV(mContext));
	}
	
	@Override
	protected void onChangeContext(Context newContext) {
		super.onChangeContext(newContext);
		
		// The app is looked up again so the stored one is fetched with the context that is in use
		// now.
		initMembers();
	}

}
