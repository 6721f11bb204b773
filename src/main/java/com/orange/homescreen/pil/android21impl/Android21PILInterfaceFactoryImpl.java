/*
 * Resolves an interface name to its "Impl" class in the android21impl package, and hands names
 * with no class there to the default factory's lookup.
 */
package com.orange.homescreen.pil.android21impl;

import com.orange.homescreen.pil.defaultimpl.DefaultPILInterfaceFactoryImpl;

public class Android21PILInterfaceFactoryImpl extends DefaultPILInterfaceFactoryImpl {
    private static final String PIL_IMPL_ANDROID21_PACKAGE = "com.orange.homescreen.pil.android21impl";

    @Override
    protected Class getClassByName(String className) {
		Class klass;
		// A null name or a null sContext returns null without loading any class.
		if (className == null)
			klass = null;
		else if (sContext == null)
			klass = null;
		else {
			/* Get specific or default implementation classes */
			String implClassName = String.format("%s.%sImpl",PIL_IMPL_ANDROID21_PACKAGE, className);
			try {
				klass = Class.forName(implClassName);
			} catch (ClassNotFoundException e) {
				// For example, "WallpaperInterface" loads here, while a name with no android21impl
				// class goes on to the default factory.
				klass = super.getClassByName(className);
			}
		}
		return klass;
	}
}
