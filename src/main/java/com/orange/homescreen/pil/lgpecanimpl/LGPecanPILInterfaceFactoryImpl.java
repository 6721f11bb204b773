/*
 * Maps an interface name to its implementation class, preferring a same-named Impl class in this
 * package and deferring to the inherited lookup only when that class is missing.
 */
package com.orange.homescreen.pil.lgpecanimpl;

import com.orange.homescreen.pil.android22impl.Android22PILInterfaceFactoryImpl;

public class LGPecanPILInterfaceFactoryImpl extends Android22PILInterfaceFactoryImpl {

    private static final String PIL_IMPL_LG_PECAN_PACKAGE = "com.orange.homescreen.pil.lgpecanimpl";

    @Override
    protected Class getClassByName(String className) {
        if (className == null) {
            return null;
        }

        // Without the shared context no class is resolved, and the parent lookup is not tried
        // either.
        if (sContext == null) {
            return null;
        }

        String fullClassName = String.format("%s.%sImpl", PIL_IMPL_LG_PECAN_PACKAGE, className);
        Class klass = null;
        try {
            klass = Class.forName(fullClassName);
        } catch (ClassNotFoundException e) {
            klass = super.getClassByName(className);
        }

        return klass;
    }
}
