/*
 * Reads the default display and resource configuration of a Context: screen width and height, an
 * orientation from either source, and a debug log of display properties. Every getter falls back
 * to 0 or ORIENTATION_UNDEFINED when the context, window manager, display or configuration is
 * missing, so callers must treat those values as unknown.
 */
package com.orange.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class ViewHelper {
	/**
	 * Display rotation codes; only the default and 90 values are compared in getScreenOrientation.
	 */
	private final static int DISP_ORIENTATION_DEFAULT = 0;
	private final static int DISP_ORIENTATION_90 = 1;
	private final static int DISP_ORIENTATION_180 = 2;
	private final static int DISP_ORIENTATION_270 = 3;
	
	/**
	 * Returns null when the context or its window manager is null, and every other method here
	 * checks for that.
	 */
	private static Display getDefaultDisplay(Context ctx) {
		Display disp = null; 
				
		if (ctx != null) {
			WindowManager winmgr = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
			if (winmgr != null) {
				disp = winmgr.getDefaultDisplay();
			}
		}
		
		return disp;
	}

	public static int getScreenWidth(Context ctx) {
		int width = 0;
		Display disp = getDefaultDisplay(ctx);
		if (disp != null) {
			// Width in pixels as reported by the display; the height getter below works the same
			// way.
			width = disp.getWidth();
		}
		
		return width;
	}
	
	public static int getScreenHeight(Context ctx) {
		int height = 0;
		Display disp = getDefaultDisplay(ctx);
		if (disp != null) {
			height = disp.getHeight();
		}
		
		return height;
	}
	
	/**
	 * Reads the orientation from resources rather than from the display rotation, so its result
	 * can differ from getScreenOrientation.
	 */
	public static int getOrientationFromConfiguration(Context ctx) {
		int oritentation = Configuration.ORIENTATION_UNDEFINED;
		
		if (ctx != null){
			Resources resources = ctx.getResources();
			if (resources != null) {
				Configuration config = resources.getConfiguration();
				if (config != null) {
					oritentation = config.orientation;
				}
			}
		}
		return oritentation;
	}
	
	public static int getScreenOrientation(Context ctx) {
		int oritentation = Configuration.ORIENTATION_UNDEFINED;
		Display disp = getDefaultDisplay(ctx);
		
		if (disp != null) {
			// maps the display rotation to a configuration orientation value
			int ori = disp.getOrientation();
			// 180 and 270 fall to undefined, the same as having no display.
			if (ori == DISP_ORIENTATION_DEFAULT) {
				oritentation = Configuration.ORIENTATION_PORTRAIT;
			} else if (ori == DISP_ORIENTATION_90) {
				oritentation = Configuration.ORIENTATION_LANDSCAPE;
			} else {
				oritentation = Configuration.ORIENTATION_UNDEFINED;
			}
		}
		
		return oritentation;
	}
	
	public static void printViewConfiguration(Context ctx) {
		Display disp = getDefaultDisplay(ctx);
		
		if (disp != null) {
			// Writes two debug lines, one with raw display properties and one with its
			// DisplayMetrics, which getMetrics fills in below.
			Log.d(ViewHelper.class.getSimpleName(), 
					String.format("printViewConfiguration(): id(%d), w(%d), h(%d), orient(%d), pixFormat(%d), refreshRate(%f)",
							disp.getDisplayId(), disp.getWidth(), disp.getHeight(), 
							disp.getOrientation(), disp.getPixelFormat(), disp.getRefreshRate()));

			DisplayMetrics outMetrics = new DisplayMetrics();
			disp.getMetrics(outMetrics);
			
			Log.d(ViewHelper.class.getSimpleName(), 
					String.format("printViewConfiguration(): DisplayMetrics[widthPixels(%d), heightPixels(%d), density(%f), densityDpi(%d), scaledDensity(%f), xdpi(%f), ydpi(%f)",
							outMetrics.widthPixels, outMetrics.heightPixels, outMetrics.density, 
							0, outMetrics.scaledDensity, outMetrics.xdpi, outMetrics.ydpi));			
		}
	}
}
