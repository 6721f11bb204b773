package com.orange.homescreen.pil.ztebladeimpl;

import android.annotation.SuppressLint;

import com.orange.homescreen.pil.android21impl.Android21PILInterfaceFactoryImpl;

/**
 * The implementation of {@code Android21PILInterfaceFactoryImpl} on ZTE Blade devices.<br/>
 */
public class ZTEBladePILInterfaceFactoryImpl extends Android21PILInterfaceFactoryImpl {

	private static final String PIL_IMPL_ZTE_BLADE_PACKAGE = "com.orange.homescreen.pil.ztebladeimpl";

	/*
	 *  Looks up the implementation class in this package first; if it cannot be
	 *  found, the lookup of the parent class is used.<br/>
	 * 
	 * {@inheritDoc}
	 */
	@SuppressLint("DefaultLocale")
	@Override
	protected Class getClassByName(String className) {
		Class klass = null;

		// A null class name or an unset inherited context returns null without trying any lookup.
		if (className == null) {
			klass = null;
		} else if (sContext == null) {
			klass = null;
		} else { // here implies that 'className' and 'context' are both non-null objects.
			// For "WallpaperInterface" this builds
			// "com.orange.homescreen.pil.ztebladeimpl.WallpaperInterfaceImpl"; the name is used
			// exactly as given.
			String fullClassName = String.format("%s.%sImpl", PIL_IMPL_ZTE_BLADE_PACKAGE, className);
			try {
				klass = Class.forName(fullClassName);
			} catch (ClassNotFoundException e) {
				// No class of that name here, so the Android 2.1 factory's lookup decides.
				klass = super.getClassByName(className);
			} 
		}
		
		return klass;
	}
}
