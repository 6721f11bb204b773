/*
 * Resolves PIL interface names to this package's classes first, such as
 * DgilApplicationInterfaceImpl for "DgilApplicationInterface". Names with no class here fall back
 * to Android22PILInterfaceFactoryImpl.
 */
package com.orange.homescreen.pil.lgcosmoimpl;

import com.orange.homescreen.pil.android22impl.Android22PILInterfaceFactoryImpl;

public class LGCosmoPILInterfaceFactoryImpl extends Android22PILInterfaceFactoryImpl {
	private static final String PIL_IMPL_LG_COSMO_PACKAGE = "com.orange.homescreen.pil.lgcosmoimpl";

	@Override
	protected Class getClassByName(String className) {
		Class klass = null;
		if (className == null) {
			klass = null;
		} else {
			// No lookup is tried without sContext; the result is null, the same as for a null
			// name.
			if (sContext == null) {
				klass = null;
			} else {
				String s = String.format("%s.%sImpl", PIL_IMPL_LG_COSMO_PACKAGE, className);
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
