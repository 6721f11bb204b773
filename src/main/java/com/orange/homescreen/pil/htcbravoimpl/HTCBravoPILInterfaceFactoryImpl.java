/*
 * Maps an interface name to a class in this package when one exists, and otherwise to whatever
 * Android21PILInterfaceFactoryImpl resolves.
 */
package com.orange.homescreen.pil.htcbravoimpl;

import com.orange.homescreen.pil.android21impl.Android21PILInterfaceFactoryImpl;

public class HTCBravoPILInterfaceFactoryImpl extends Android21PILInterfaceFactoryImpl {
	private static final String PIL_IMPL_HTC_BRAVO_PACKAGE = "com.orange.homescreen.pil.htcbravoimpl";

	@Override
	protected Class getClassByName(String className) {
		Class klass = null;
		if (className == null) {
			klass = null;
		} else {
			// Without sContext no lookup is tried at all, in this package or the parent, and null
			// is returned.
			if (sContext == null) {
				klass = null;
			} else {
				String s = String.format("%s.%sImpl", PIL_IMPL_HTC_BRAVO_PACKAGE, className);
				try {
					klass = Class.forName(s);
				} catch (ClassNotFoundException e) {
					klass = super.getClassByName(className);
				}
			}
		}
		return klass;
	}
}
