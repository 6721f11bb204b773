/*
 * Forwards system wallpaper-change broadcasts to this monitor's listeners. onStart creates the
 * receiver if needed, registers it for ACTION_WALLPAPER_CHANGED and returns true. onStop
 * unregisters it and nulls it, and the pause and resume hooks do nothing.
 */
package com.orange.homescreen.pil.defaultimpl.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.orange.homescreen.pil.base.BasePILMonitor;

public class WallpaperMonitor extends BasePILMonitor {

    /**
     * Static, so one receiver is shared by all WallpaperMonitor instances, and it calls
     * notifyListeners on the monitor that created it.
     */
    private static BroadcastReceiver sWallpaperReceiver;

    public WallpaperMonitor(Context context) {
        super(context);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public boolean onStart() {
        if (sWallpaperReceiver == null) {
            sWallpaperReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                	Log.d("***************", " onrecieve");
                    notifyListeners();
                }
            };
        }
        Log.d("***************", " registerReceiver");
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        getContext().registerReceiver(sWallpaperReceiver, filter);
        return true;
    }

    @Override
    public void onStop() {
        Log.d(getClass().getSimpleName(), String.format("onStop(): sWallpaperReceiver(%s)", sWallpaperReceiver));
        if (sWallpaperReceiver != null) {
            try {
                getContext().unregisterReceiver(sWallpaperReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sWallpaperReceiver = null;
        }
    }
}
