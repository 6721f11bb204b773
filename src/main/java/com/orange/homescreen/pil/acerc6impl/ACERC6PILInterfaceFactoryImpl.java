/*
 * Resolves an interface name to an implementation class, first as the name plus "Impl" in the
 * acerc6impl package and, if that class cannot be loaded, through the Android 2.2 factory's
 * lookup, which falls back level by level.
 */
package com.orange.homescreen.pil.acerc6impl;

import com.orange.homescreen.pil.android22impl.Android22PILInterfaceFactoryImpl;

public class ACERC6PILInterfaceFactoryImpl extends Android22PILInterfaceFactoryImpl {
 
    
    private static final String PIL_IMPL_ACER_C6_PACKAGE = "com.orange.homescreen.pil.acerc6impl";

    
    @Override
    protected Class getClassByName(String className) {
		Class klass;
		if (className == null)
			klass = null;
		else if (sContext == null)
			klass = null;
		else {
			/* Get specific or default implementation classes */
			String implClassName = String.format("%s.%sImpl",PIL_IMPL_ACER_C6_PACKAGE, className);
			try {
				klass = Class.forName(implClassName);
			} catch (ClassNotFoundException e) {
				klass = super.getClassByName(className);
			}
		}
		return klass;
	}
}
