/*
 * Overrides the inherited application lookup so that the messenger entry launches a fixed explicit
 * activity; the intent is wrapped once per instance, and finalize drops the wrapper again.
 */
package com.orange.homescreen.pil.lgpecanimpl;

import android.content.Context;
import android.content.Intent;

import com.orange.homescreen.pil.OrangeApplicationInterface;
import com.orange.homescreen.pil.defaultimpl.orangeapplication.OrangeAppImpl;

/**
 * OrangeApplicationInterface implementation for Pecan
 * Uses the Messenger app
 *
 */
public class OrangeApplicationInterfaceImpl  extends com.orange.homescreen.pil.defaultimpl.OrangeApplicationInterfaceImpl
        implements OrangeApplicationInterface {

    /**
     * Explicit MAIN/LAUNCHER intent naming the splash activity of the messaging package, shared by
     * every instance of this class.
     */
    public static final Intent ORANGE_MESSENGER_FOR_PECAN   = new Intent(Intent.ACTION_MAIN)
                                                              .setClassName("com.orange.messengerfr", "com.orange.messengerfr.app.SplashScreenActivity")
                                                              .addCategory(Intent.CATEGORY_LAUNCHER);

    private OrangeAppImpl mOrangeMessengerForPecan;


    @Override
    public void finalize(Context context) {
        super.finalize(context);

        // Clearing the wrapper after the parent cleanup makes the next orangeMessenger call build
        // a fresh one.
        mOrangeMessengerForPecan = null;
    }

    @Override
    public Class getPILInterfaceClass() {
        return OrangeApplicationInterface.class;
    }


    @Override
    public OrangeApp orangeMessenger(Context context) {
        // The wrapper is created on the first call only, so the context passed to later calls is
        // ignored.
        if (mOrangeMessengerForPecan == null) {
            mOrangeMessengerForPecan = new OrangeAppImpl(context, ORANGE_MESSENGER_FOR_PECAN);
        }

        return mOrangeMessengerForPecan;
    }
}
