/*
 * Empty subclass: this package's factory finds it first, and it keeps every behaviour of the
 * default photo interface.
 */
package com.orange.homescreen.pil.huaweiivyimpl;

public class PhotosInterfaceImpl extends com.orange.homescreen.pil.defaultimpl.PhotosInterfaceImpl {

}
