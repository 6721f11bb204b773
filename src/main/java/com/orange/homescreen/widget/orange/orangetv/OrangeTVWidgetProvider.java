/*
 * A factory for the TV widget view: it returns a new OrangeTVWidget from this package only when
 * both a context and a widget info are given, and null otherwise.
 */
package com.orange.homescreen.widget.orange.orangetv;

import android.content.Context;

import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.orange.OrangeWidget;
import com.orange.homescreen.widget.orange.OrangeWidgetInfo;
import com.orange.homescreen.widget.orange.OrangeWidgetProvider;

public class OrangeTVWidgetProvider extends OrangeWidgetProvider {
	@Override
	public OrangeWidget createView(Context context, OrangeWidgetInfo wInfo, WidgetConstructParams wcp) {		
		if ((context != null) && (wInfo != null)) {
			// The one-argument constructor is used, so no attributes or style are passed; wInfo
			// and wcp are not handed to the view.
			return new OrangeTVWidget(context);
		}
		else {
			return null;	
		}
	}
}
