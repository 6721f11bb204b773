/*
 * Launches the system settings screen and hands out a single shared SettingsMonitor, creating it
 * and registering it with PILMonitorManager on the first request.
 */
package com.orange.homescreen.pil.defaultimpl;

import android.content.Context;
import android.content.Intent;

import com.orange.homescreen.pil.PILMonitorManager;
import com.orange.homescreen.pil.SettingsInterface;
import com.orange.homescreen.pil.base.BasePILInterfaceImpl;
import com.orange.homescreen.pil.base.BasePILMonitor;
import com.orange.homescreen.pil.defaultimpl.settings.SettingsMonitor;
import com.orange.homescreen.pil.utils.ActivityLauncher;

/**
 * Default implementation for Settings PIL.
 *  
 */
public class SettingsInterfaceImpl extends BasePILInterfaceImpl implements SettingsInterface{
    public final static Intent SETTINGS = new Intent(android.provider.Settings.ACTION_SETTINGS);
    
    @Override
    public Class getPILInterfaceClass() {
        return SettingsInterface.class;
    }

    @Override
    public void launchSettings() {
    	// The NEW_TASK flag is ORed into the shared static Intent, so it stays set afterwards;
    	// adding it again has no effect.
    	SETTINGS.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityLauncher.launchActivityWithTaskReset(SETTINGS);
    }

    @Override
    public BasePILMonitor getSettingsMonitor(Context context) {
        // A monitor already registered for SettingsMonitor is reused; the context is used only
        // when no monitor exists yet.
        BasePILMonitor monitor = PILMonitorManager.getMonitor(SettingsMonitor.class);
        if (monitor == null){
            monitor = new SettingsMonitor(context);
            PILMonitorManager.registerMonitor(monitor);
        }
        return monitor;
    }
}
