/*
 * Creates Orange widget elements by handing the info and construct params to the
 * OrangeWidgetProvider stored on an OrangeWidgetInfo. It uses the info's own context, or the
 * factory's shared one when the info has none.
 */
package com.orange.homescreen.widget.orange;

import android.content.Context;
import android.util.Log;

import com.orange.homescreen.widget.Widget;
import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.WidgetFactoryImpl;
import com.orange.homescreen.widget.WidgetInfo;

public class OrangeWidgetFactoryImpl extends WidgetFactoryImpl {

	@Override
	protected void ensureEnviromentReady() {
		assertContextNotNull();
	}

	@Override
	protected Widget getElement(WidgetInfo info, WidgetConstructParams constructParams) {
		// Any other info type is logged and yields null, as does an info without a provider.
		if (!(info instanceof OrangeWidgetInfo)) {
			Log.w(getClass().getSimpleName(), String.format("getElement(): Try to use a non-OrangeWidgetInfo(%s) to create a Orange Widget", info));
			return null;
		}
		
		OrangeWidgetInfo oinfo = (OrangeWidgetInfo)info;
		OrangeWidgetProvider provider = oinfo.mProvider;
		if (provider == null) {
			return null;
		}

		Context context = oinfo.getContext();
		// Falls back to the shared sContext when the info carries no context.
		if (context == null) {
		    context = sContext; 
		}
		
		return provider.createView(context, oinfo, constructParams);
	}

}
