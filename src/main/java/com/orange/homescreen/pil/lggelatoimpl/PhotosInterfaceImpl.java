package com.orange.homescreen.pil.lggelatoimpl;

/**
 * PhotosInterface implementation for Gelato
 */
public class PhotosInterfaceImpl extends com.orange.homescreen.pil.android21impl.PhotosInterfaceImpl {

}
