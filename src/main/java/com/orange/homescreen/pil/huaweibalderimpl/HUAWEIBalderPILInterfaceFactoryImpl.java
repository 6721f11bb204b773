/*
 * Chooses an implementation class for an interface name. It tries this package's name plus "Impl"
 * first, then Android22PILInterfaceFactoryImpl's own lookup. A null name or a missing sContext
 * gives null.
 */
package com.orange.homescreen.pil.huaweibalderimpl;

import com.orange.homescreen.pil.android22impl.Android22PILInterfaceFactoryImpl;

public class HUAWEIBalderPILInterfaceFactoryImpl extends Android22PILInterfaceFactoryImpl {
	private static final String PIL_IMPL_HUAWEI_BALDER_PACKAGE = "com.orange.homescreen.pil.huaweibalderimpl";

	@Override
	protected Class getClassByName(String className) {
		Class klass = null;
		if (className == null) {
			klass = null;
		} else {
			if (sContext == null) {
				klass = null;
			} else {
				// For "PhotosInterface" this yields this package's empty PhotosInterfaceImpl,
				// which behaves as the default one.
				String s = String.format("%s.%sImpl", PIL_IMPL_HUAWEI_BALDER_PACKAGE, className);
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
