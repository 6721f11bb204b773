/*
 * Base for per-type widget builders: subclasses implement getElement, reading a static context
 * that every subclass shares. WidgetFactory sets it before each build, and assertContextNotNull
 * throws IllegalStateException while it is unset.
 */
package com.orange.homescreen.widget;

import android.content.Context;

public abstract class WidgetFactoryImpl {
	
	protected static Context sContext = null;
	
	public static synchronized void setContext(Context context)
	{
		sContext = context;
	}
	
	public static synchronized Context getContext() {
		return sContext;
	}

    public static synchronized void assertContextNotNull() {
    	if (sContext == null) {
    		throw new IllegalStateException(
    				String.format("Please call setContext() firstly."));
    	}
    }
	
    protected abstract void ensureEnviromentReady();
	
	protected abstract Widget getElement(WidgetInfo info, WidgetConstructParams params);
}
