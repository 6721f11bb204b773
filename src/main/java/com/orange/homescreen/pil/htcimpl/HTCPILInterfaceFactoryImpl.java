/*
 * Resolves interface names through three steps in order: this package, then
 * HTCClickPILInterfaceFactoryImpl's package, then whatever DefaultPILInterfaceFactoryImpl
 * resolves.
 */
package com.orange.homescreen.pil.htcimpl;

import com.orange.homescreen.pil.htcclickimpl.HTCClickPILInterfaceFactoryImpl;

public class HTCPILInterfaceFactoryImpl extends HTCClickPILInterfaceFactoryImpl {
  private static final String PIL_IMPL_HTC_PACKAGE = "com.orange.homescreen.pil.htcimpl";

  @Override
  protected Class getClassByName(String className) {
    Class klass = null;
    if (className == null) {
      klass = null;
    } else {
      if (sContext == null) {
        klass = null;
      } else {
        String s = String.format("%s.%sImpl", PIL_IMPL_HTC_PACKAGE, className);
        try {
          klass = Class.forName(s);
        } catch (ClassNotFoundException e) {
          // A name with no class here, such as one implemented only in the parent's package, is
          // retried there with the same className.
          klass = super.getClassByName(className);
        }
      }
    }
    return klass;
  }
}
