/*
 * Resolves an interface name to its default implementation class by prefixing this package and
 * appending Impl, so CallsInterface maps to
 * com.orange.homescreen.pil.defaultimpl.CallsInterfaceImpl. It returns null for a null name, when
 * sContext is unset, or when the class cannot be loaded.
 */
package com.orange.homescreen.pil.defaultimpl;

import com.orange.homescreen.pil.PILInterfaceFactory;

public class DefaultPILInterfaceFactoryImpl extends PILInterfaceFactory {
	private static final String PIL_IMPL_DEFAULT_PACKAGE = "com.orange.homescreen.pil.defaultimpl";
	
	@Override
	protected Class getClassByName(String className) {
		Class<?> klass = null;
		
		if(className == null){
			return klass;
		}else if(sContext == null){
			return klass;
		}
		
		String pilClass = String.format("%s.%sImpl", PIL_IMPL_DEFAULT_PACKAGE, className);
		try {
			klass = Class.forName(pilClass);			
		} catch(ClassNotFoundException e) {
			klass = null;
		}
		
		return klass;
	}
};
