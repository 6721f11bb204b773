/*
 * Reads and writes the wallpaper bitmap through the Context wallpaper calls, launches a wallpaper
 * chooser, and hands out a single shared WallpaperMonitor that is found in or added to
 * PILMonitorManager. The offset, dimension and command methods have empty bodies, so calling them
 * has no effect.
 */
package com.orange.homescreen.pil.defaultimpl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.orange.homescreen.R;
import com.orange.homescreen.pil.PILMonitorManager;
import com.orange.homescreen.pil.WallpaperInterface;
import com.orange.homescreen.pil.base.BasePILInterfaceImpl;
import com.orange.homescreen.pil.base.BasePILMonitor;
import com.orange.homescreen.pil.defaultimpl.wallpaper.WallpaperMonitor;
import com.orange.homescreen.pil.utils.ActivityLauncher;

/**
 * Default implementation for wallpaper PIL.
 *  
 */
    
public class WallpaperInterfaceImpl extends BasePILInterfaceImpl implements WallpaperInterface {
	/**
	 * FORWARD_RESULT makes the started activity return its result to whoever started the caller,
	 * and PREVIOUS_IS_TOP treats the caller as finishing. getWallpaperIntent returns this same
	 * shared object.
	 */
	public final static Intent SET_WALLPAPER = new Intent(Intent.ACTION_SET_WALLPAPER)
    .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
    .addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);

    @Override
    public Bitmap getWallpaper(Context context) {
        Bitmap bitmap = null;
        // Returns null for a null context, and also when the current wallpaper is any Drawable
        // other than a BitmapDrawable, in which case an error is logged first.
        if (context != null) {
            Drawable drawable = null;
            drawable = context.getWallpaper();
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable)drawable).getBitmap();
            } else {
                Log.e(this.toString(), "wallpaper must be bitmap");
            }
        }
        return bitmap;
    }

    @Override
    public boolean setWallpaper(Context context, Bitmap bmp) {
        boolean result = false;
        // Returns true only when both arguments are non-null and setWallpaper threw nothing; an
        // IOException or any other failure is printed and reported as false.
        if ((context != null) && (bmp != null)) {
            try {
                context.setWallpaper(bmp);
                result = true;
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    @Override
    public Class getPILInterfaceClass() {
        return WallpaperInterface.class;
    }

    @Override
    public BasePILMonitor getWallpaperMonitor(Context context) {
        BasePILMonitor monitor = PILMonitorManager.getMonitor(WallpaperMonitor.class);
        if (monitor == null){
            monitor = new WallpaperMonitor(context);
            PILMonitorManager.registerMonitor(monitor);
        }
        return monitor;
    }
    
    @Override
    public void launchWallpaper(Context context) {
        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
            // The chooser title comes from a string resource. createChooser lets the user pick
            // from every app that handles ACTION_SET_WALLPAPER instead of going to a default.
            String msgString = context.getResources().getString(R.string.chooser_wallpaper);
            if (intent != null && msgString != null) {
                ActivityLauncher.launchWallpaperActivityWithTaskReset(Intent.createChooser(intent,msgString));
            }
        }
    }

    @Override
    public Intent getWallpaperIntent() {
        return SET_WALLPAPER;
    }
    
    @Override
    public void setWallpaperOffsetSteps(Context context, float xStep, float yStep) {
    }

    @Override
    public void setWallpaperOffsets(Context context, IBinder windowToken, float xOffset, float yOffset) {
    }

    @Override
    public void suggestDesiredDimensions(Context context, int minimumWidth, int minimumHeight) {
    }

    @Override
    public void sendWallpaperCommand(Context context, IBinder windowToken, String action, int x, int y, int z, Bundle extras) {
    }
}
