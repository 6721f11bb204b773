/*
 * Makes the acerc6impl lookup find a PhotosInterfaceImpl and reuse the android21impl behavior
 * unchanged.
 */
package com.orange.homescreen.pil.acerc6impl;

public class PhotosInterfaceImpl extends com.orange.homescreen.pil.android21impl.PhotosInterfaceImpl {
}
