/*
 * Maps an interface name to its implementation class, preferring a same-named Impl class in this
 * package and deferring to the parent factory's lookup only when that class is missing.
 */
package com.orange.homescreen.pil.lggelatoimpl;

import com.orange.homescreen.pil.defaultimpl.DefaultPILInterfaceFactoryImpl;

public class LGGelatoPILInterfaceFactoryImpl extends DefaultPILInterfaceFactoryImpl {

    private static final String PIL_IMPL_LG_GELATO_PACKAGE = "com.orange.homescreen.pil.lggelatoimpl";

    @Override
    protected Class getClassByName(String className) {
        if (className == null) {
            return null;
        }

        if (sContext == null) {
            return null;
        }

        // For example, "PhotosInterface" resolves to the PhotosInterfaceImpl class in this
        // package.
        String fullClassName = String.format("%s.%sImpl", PIL_IMPL_LG_GELATO_PACKAGE, className);
        Class klass = null;
        try {
            klass = Class.forName(fullClassName);
        } catch (ClassNotFoundException e) {
            klass = super.getClassByName(className);
        }

        return klass;
    }
}
