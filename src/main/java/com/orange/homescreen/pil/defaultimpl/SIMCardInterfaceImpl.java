package com.orange.homescreen.pil.defaultimpl;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.orange.homescreen.pil.PILMonitorManager;
import com.orange.homescreen.pil.SIMCardInterface;
import com.orange.homescreen.pil.base.BasePILInterfaceImpl;
import com.orange.homescreen.pil.base.BasePILMonitor;
import com.orange.homescreen.pil.defaultimpl.sim.SIMCardMonitor;

/**
 * Default implementation for SIM card PIL.
 * 
 * The SIM country can be simulated through the ohs.fake.mcc system property.
 * 
 */
public class SIMCardInterfaceImpl extends BasePILInterfaceImpl implements SIMCardInterface {
    @Override
    public Class getPILInterfaceClass() {
        return SIMCardInterface.class;
    }

    @Override
    public BasePILMonitor getSIMCardMonitor(Context context) {
        BasePILMonitor monitor = PILMonitorManager.getMonitor(SIMCardMonitor.class);
        if (monitor == null) {
            monitor = new SIMCardMonitor(context);
            PILMonitorManager.registerMonitor(monitor);
        }
        return monitor;
    }

    /**
     * Get the simulated value for MCC.
     * 
     * @return value of the ohs.fake.mcc system property, or null if not set.
     */
     private String getFakeSimCountryIso() {
        // This reads a JVM system property, not an Android system property.
        final String value = java.lang.System.getProperty("ohs.fake.mcc");
        Log.d(getClass().getSimpleName(), String.format("getFakeSimCountryIso(): ohs.fake.mcc(%s)", value));
        return value;
    }

    @Override
    public String getSimCountryIso(Context context) {
        String result;

        String tmp = getFakeSimCountryIso();
        // A fake value wins even when it is an empty string. Only the real SIM value is normalised
        // below.
        if (tmp != null){
            result = tmp;
        } else {
            result = null;
            TelephonyManager telmgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telmgr != null) {
                int simState = telmgr.getSimState();
                // Any state other than READY, including an absent SIM, gives null.
                if (simState != TelephonyManager.SIM_STATE_READY) {
                    // return null if the card is not ready to avoid any confusion with an out-of-country situation
                    return  null;
                }
                String iso = telmgr.getSimCountryIso();
                // An empty ISO code is reported as null, so callers test for null only.
                if (iso != null && iso.length() == 0) {
                    iso = null;
                }
                result = iso;
            }
        }
        return result;
    }
}
