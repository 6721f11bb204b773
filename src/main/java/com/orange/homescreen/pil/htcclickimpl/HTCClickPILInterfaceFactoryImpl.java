/*
 * Looks up PIL implementation classes here first and falls back to DefaultPILInterfaceFactoryImpl.
 * HTCPILInterfaceFactoryImpl extends this class and puts its own package in front.
 */
package com.orange.homescreen.pil.htcclickimpl;

import com.orange.homescreen.pil.defaultimpl.DefaultPILInterfaceFactoryImpl;

public class HTCClickPILInterfaceFactoryImpl extends DefaultPILInterfaceFactoryImpl {
	private static final String PIL_IMPL_HTC_CLICK_PACKAGE = "com.orange.homescreen.pil.htcclickimpl";

	@Override
	protected Class getClassByName(String className) {
		Class klass = null;
		if (className == null) {
			klass = null;
		} else {
			if (sContext == null) {
				klass = null;
			} else {
				String s = String.format("%s.%sImpl", PIL_IMPL_HTC_CLICK_PACKAGE, className);
				try {
					// Only ClassNotFoundException triggers the fallback; other loading errors
					// propagate to the caller.
					klass = Class.forName(s);
				} catch (ClassNotFoundException e) {
					klass = super.getClassByName(className);
				}
			}
		}
		return klass;
	}
}
