/*
 * Sets or clears a fake MCC value from intent extras and then restarts the home screen. The action
 * extra picks the operation; a missing intent, a missing action, or set without an mcc extra
 * finishes at once without any change or restart. The value is stored as a Java system property of
 * this process.
 */
package com.orange.homescreen3x.auxiliary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.orange.homescreen3x.MainActivity;
import com.orange.homescreen3x.manager.ActivityManager;

public class FakeMCCActivity extends Activity {

    private static final String KEY_ACTION = "action";
    private static final String ACTION_SET = "set";
    private static final String ACTION_CLEAR = "clear";
    private static final String KEY_MCC = "mcc";    
    /**
     * System.setProperty and clearProperty change this process's Java properties only, not Android
     * system properties.
     */
    private static final String PROP_FAKE_MCC = "ohs.fake.mcc";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        if (i != null) {
            /* get the action */
            String action = i.getStringExtra(KEY_ACTION);

            /* 
             * steps
             * 1. set or clear the system property
             * 2. relaunch (stop MainActivity and start the home screen)
             */
            if (action == null) {
                // No action means nothing to do and no restart.
                finish();
            }
            else {
                String mcc = null;
                
                if (ACTION_SET.equals(action)) {
                    mcc = i.getStringExtra(KEY_MCC);
                    // A set request without a value exits before any restart.
                    if (mcc == null) {
                        finish();
                        return;
                    }
                    setFakeMCC(mcc);
                }
                else if (ACTION_CLEAR.equals(action)) {
                    // Any action other than set or clear leaves the property unchanged but still
                    // restarts.
                    clearFakeMCC();
                }
                
                /* restart & finish */
                restartOHS();
                finish();
            }
        }
        else {
            finish();
        }
    }
    
    /**
     * Finishes the MainActivity instance tracked by ActivityManager, if there is one, and then
     * sends the HOME intent.
     */
    private void restartOHS() {
        /* get main activity */
        Activity mainact = ActivityManager.getActivity(MainActivity.class);
        if (mainact != null) {
            /* finish it */
            mainact.finish();
        }
        
        /* start the main home */
        Intent i = new Intent(Intent.ACTION_MAIN);
        
        // HOME plus DEFAULT makes the intent resolve to the device's home screen.
        i.addCategory(Intent.CATEGORY_HOME);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        
        startActivity(i);
    }
    
    private void setFakeMCC(String mcc) {
        if (mcc != null) {
            Log.d(getClass().getSimpleName(), String.format("setFakeMCC(): PREV: PROP_FAKE_MCC(%s)", System.getProperty(PROP_FAKE_MCC)));
    
            System.setProperty(PROP_FAKE_MCC, mcc);
    
            Log.d(getClass().getSimpleName(), String.format("setFakeMCC(): POST: PROP_FAKE_MCC(%s)", System.getProperty(PROP_FAKE_MCC)));            
        }
    }
    
    /**
     * Logs the value before and after, so the second log line shows null once cleared.
     */
    private void clearFakeMCC() {
        Log.d(getClass().getSimpleName(), String.format("clearFakeMCC(): PREV: PROP_FAKE_MCC(%s)", System.getProperty(PROP_FAKE_MCC)));

        System.clearProperty(PROP_FAKE_MCC);

        Log.d(getClass().getSimpleName(), String.format("clearFakeMCC(): POST: PROP_FAKE_MCC(%s)", System.getProperty(PROP_FAKE_MCC)));            
    }
}
