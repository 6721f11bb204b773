/*
 * Chooses an implementation class for an interface name. It tries this package's name plus "Impl"
 * first, then Android21PILInterfaceFactoryImpl's lookup. A null name or a missing sContext gives
 * null.
 */
package com.orange.homescreen.pil.huaweiivyimpl;

import com.orange.homescreen.pil.android21impl.Android21PILInterfaceFactoryImpl;

public class HUAWEIIvyPILInterfaceFactoryImpl extends Android21PILInterfaceFactoryImpl {
	private static final String PIL_IMPL_HUAWEI_IVY_PACKAGE = "com.orange.homescreen.pil.huaweiivyimpl";

	@Override
	protected Class getClassByName(String className) {
		Class klass = null;
		if (className == null) {
			klass = null;
		} else {
			if (sContext == null) {
				klass = null;
			} else {
				// For example, "PhotosInterface" resolves to this package's PhotosInterfaceImpl,
				// which extends the default photo class, not the Android 2.1 one.
				String s = String.format("%s.%sImpl", PIL_IMPL_HUAWEI_IVY_PACKAGE, className);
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
