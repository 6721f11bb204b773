/*
 * Resolves PIL interface names to classes, preferring ones in this package and otherwise deferring
 * to DefaultPILInterfaceFactoryImpl.
 */
package com.orange.homescreen.pil.gigabytecodfishimpl;

import com.orange.homescreen.pil.defaultimpl.DefaultPILInterfaceFactoryImpl;

public class GIGABYTECodfishPILInterfaceFactoryImpl extends DefaultPILInterfaceFactoryImpl {
	private static final String PIL_IMPL_GIGABYTE_CODFISH_PACKAGE = "com.orange.homescreen.pil.gigabytecodfishimpl";

	@Override
	protected Class getClassByName(String className) {
		Class klass = null;
		if (className == null) {
			klass = null;
		} else {
			if (sContext == null) {
				klass = null;
			} else {
				// For className "PhotosInterface" this builds the name of this package's
				// PhotosInterfaceImpl; a name with no such class here goes to the parent lookup.
				String s = String.format("%s.%sImpl", PIL_IMPL_GIGABYTE_CODFISH_PACKAGE, className);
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
