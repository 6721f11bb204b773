package com.orange.dgil.customization.hsoUtils;

/**
 * The home screen's Utilities (createBitmapThumbnail, createIconBitmap), under the name the
 * gesture customization uses.
 */
public class Utilities extends com.orange.homescreen3x.utils.Utilities {
}
