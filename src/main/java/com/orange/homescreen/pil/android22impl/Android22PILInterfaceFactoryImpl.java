/*
 * Resolves an interface name to its "Impl" class in the android22impl package. Names with no class
 * there go on to the Android 2.1 factory, and then to the default one.
 */
package com.orange.homescreen.pil.android22impl;

import com.orange.homescreen.pil.android21impl.Android21PILInterfaceFactoryImpl;

public class Android22PILInterfaceFactoryImpl extends Android21PILInterfaceFactoryImpl {
 
    
    private static final String PIL_IMPL_ANDROID22_PACKAGE = "com.orange.homescreen.pil.android22impl";

    
    @Override
    protected Class getClassByName(String className) {
		Class klass;
		if (className == null)
			klass = null;
		else if (sContext == null)
			klass = null;
		else {
			/* Get specific or default implementation classes */
			String implClassName = String.format("%s.%sImpl",PIL_IMPL_ANDROID22_PACKAGE, className);
			try {
				klass = Class.forName(implClassName);
			} catch (ClassNotFoundException e) {
				// Example: "ApplicationsInterface" loads here, but "ContactInterface" has no
				// android22impl class and resolves to the android21impl one.
				klass = super.getClassByName(className);
			}
		}
		return klass;
	}
}
