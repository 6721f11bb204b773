package com.orange.homescreen3x.applauncher;

import android.app.Activity;
import android.os.Bundle;

import com.orange.homescreen.R;
import com.orange.homescreen.pil.PILCore;

/**
 * Hosts the application launcher grid.
 */
public class AppLauncher extends Activity {
	
    // UI elements
    private AppLauncherView	mAppLauncherView;
	
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Runs before setContentView, because inflating AppLauncherView already asks
        // PILInterfaceManager for the applications interface.
        PILCore.initialize(this);
        // Loads the application list, as the home screen's PILPreloadStep does.
        PILCore.preload(this);
        
        setContentView(R.layout.layout_applauncher);

        // get app launcher view
        mAppLauncherView = (AppLauncherView) findViewById(R.id.appLauncherView);
        if (mAppLauncherView != null) {
            mAppLauncherView.startTrackingApplications();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the listener added in onCreate so the monitor stops calling back into this view.
        if (mAppLauncherView != null) {
            mAppLauncherView.stopTrackingApplications();
        }
    }

}
