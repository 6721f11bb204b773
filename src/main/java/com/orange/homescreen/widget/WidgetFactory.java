/*
 * Builds widget views from construct params. getElement picks a per-type WidgetFactoryImpl using
 * the type in the params' WidgetInfo, gives it this factory's context, and stores the info and
 * params on the widget it returns. createWidget takes the shared instance, builds through
 * createElement and passes the result to WidgetManager.registerWidget.
 */
package com.orange.homescreen.widget;

import com.orange.core.factory.Factory;

/**
 * Factory for each widget instance creation.<br/>
 * <p>
 * This factory is implemented as a singleton class, with extending an 
 * abstract class named 'Factory'.
 */
public class WidgetFactory extends Factory<Widget,WidgetConstructParams>{
	public static synchronized WidgetFactory getInstance() {
		return Factory.getInstance(WidgetFactory.class);
	}

	@Override
	protected Widget getDefaultElement() {
		return null;
	}

	@Override
	protected Widget getElement(WidgetConstructParams params) {
		Widget widget = null;
		if (params != null) {
			WidgetInfo wInfo = params.getInfo();
			if (wInfo != null) {
				// If no implementation is found for this type, no widget is built and null is
				// returned.
				WidgetFactoryImpl factoryImpl = WidgetFactoryImplEntries.getWidgetFactoryImpl(wInfo.mType);
				if (factoryImpl == null) {
					widget = null;
				} else {
					// The context is static on WidgetFactoryImpl, so it is set again before each
					// build to match this factory's current context.
					WidgetFactoryImpl.setContext(sContext);
					widget = factoryImpl.getElement(wInfo, params);
					if (widget == null) {
						widget = null;
					} else {
						// Set here after the build, so type implementations need not fill these
						// fields themselves.
						widget.widgetInfo = wInfo;
						widget.widgetConstructParams = params;
					}
				}
			}
		}
		return widget;
	}

	public static Widget createWidget(WidgetConstructParams params) {
		WidgetFactory factory = getInstance();
		Widget widget = null;
		if (factory == null) {
			widget = null;
		} else {
			widget = factory.createElement(params);
			WidgetManager.registerWidget(widget);
		}
        return widget;
	}

	/**
	 * Name-based class lookup is not used for widgets; this always returns null.
	 */
	@Override
	protected Class getClassByName(String className) {
		return null;
	}
}
