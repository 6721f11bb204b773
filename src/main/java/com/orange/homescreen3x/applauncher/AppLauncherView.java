/*
 * Shows the installed applications in a grid and launches the one the user taps, using the PIL
 * applications interface. Every constructor ends in initMembers, which installs the click
 * listener, looks up the interface, fills the adapter once and registers the view with
 * UIComponentManager. startTrackingApplications and stopTrackingApplications attach and detach one
 * shared listener on the applications monitor, and each monitor update rebuilds the adapter from a
 * fresh list. If the interface lookup yields null, the grid stays empty and taps do nothing.
 */
package com.orange.homescreen3x.applauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.orange.core.manager.INameWatchable;
import com.orange.homescreen.pil.ApplicationsInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.pil.defaultimpl.application.ApplicationMonitor;
import com.orange.homescreen3x.manager.UIComponentManager;

import java.util.List;

public class AppLauncherView extends GridView
        implements INameWatchable, UIComponentManager.IGroupDisplayComponent {

    /**
     * Returned by getName as the key this view is registered under with UIComponentManager.
     */
    public static final String	UI_COMPONENT_NAME	= "appLauncherView";
    
    // Applications interface
    private ApplicationsInterface mAppInterfc;

    // Context
    protected Context		mContext;

    public AppLauncherView(Context context) {
        // Passes null attributes so the two-argument constructor does the member setup.
        this(context, null);
     }

    public AppLauncherView(Context context, AttributeSet attrs) {
       super(context, attrs);

        mContext = context;
        initMembers();
    }

    public AppLauncherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
        initMembers();
    }
    
    private void initMembers() {
        // set on item click listener
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The cast holds because the adapter is always built from a list of
                // ApplicationInfo in syncApplications.
                ApplicationsInterface.ApplicationInfo info = (ApplicationsInterface.ApplicationInfo) parent.getItemAtPosition(position);
                
                // launch application if interface are ready
                if (mAppInterfc != null) {
                    mAppInterfc.launchApplication(mContext, info);
                }
            }
        });
        
        // PIL interfaces
        mAppInterfc = (ApplicationsInterface) PILInterfaceManager.getInterface(
                ApplicationsInterface.class);

        // synchronize application list
        syncApplications();
        
        // register the UI component
        UIComponentManager.registerUIComponent(this);
    }
    
    /**
     * Logs a header and then one debug line per application; a null list logs nothing.
     */
    private void printApps(List<ApplicationsInterface.ApplicationInfo> apps) {
        if (apps != null) {
            Log.d(getClass().getSimpleName(), String.format("syncApplications(): apps:"));

            if (apps != null) {
                for (ApplicationsInterface.ApplicationInfo app : apps) {
                    Log.d("\t", "" + app);
                }
            }
        }
    }
    
    /**
     * Builds a new adapter from the current list each time; with no interface or a null list the
     * adapter already set stays in place, so the grid keeps its last contents.
     */
    private void syncApplications() {
        if (mAppInterfc != null) {
            // set the adapter if apps are available
            List<ApplicationsInterface.ApplicationInfo> apps = mAppInterfc.getApplications(mContext);
            if (apps != null) {
                // instantiate layouts
                setAdapter(new AppLauncherAdapter(mContext, apps));
            }
        }
    }

    /**
     * Held in a field so the very same listener instance is passed to addListener and
     * deleteListener.
     */
    private ApplicationsInterface.ApplicationChangedListener mAppsListener =
            new ApplicationsInterface.ApplicationChangedListener() {
        @Override
        public void update(Object data) {
            Log.d(getClass().getSimpleName(), String.format("update(): data(%s)", data));
            syncApplications();
        }
    };

    public void startTrackingApplications() {
        // PIL interfaces
        if (mAppInterfc != null) {
            // The cast requires the monitor to be an ApplicationMonitor; any other type throws
            // ClassCastException here.
            ApplicationMonitor monitor = (ApplicationMonitor) mAppInterfc.getApplicationsMonitor(mContext);
            if (monitor != null) {
                monitor.addListener(mAppsListener);
            }
        }
    }

    public void stopTrackingApplications() {
        // PIL interfaces
        if (mAppInterfc != null) {
            ApplicationMonitor monitor = (ApplicationMonitor) mAppInterfc.getApplicationsMonitor(mContext);
            if (monitor != null) {
                // Removes the listener added in startTrackingApplications, so calls should be
                // paired.
                monitor.deleteListener(mAppsListener);
            }
        }
    }

    ////////////// UI implementation - START //////////////

    @Override
    public String getName() {
        return UI_COMPONENT_NAME;
    }


    @Override
    public String getGroupId() {
        // Fixed group id reported to UIComponentManager for this component.
        return "main_floats";
    }
    
    @Override
    public void onBringToFront() {
        // no-op
    }

    @Override
    public void onBringToBackground() {
        // no-op
    }

    ////////////// UI implementation - END //////////////

}
