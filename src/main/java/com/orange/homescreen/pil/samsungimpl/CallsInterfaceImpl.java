/*
 * Replaces the off-hook view with an intent carrying only the phone app's in-call activation
 * action, with no component or extras, started through the shared launcher helper.
 */
package com.orange.homescreen.pil.samsungimpl;

import android.content.Context;
import android.content.Intent;

import com.orange.homescreen.pil.CallsInterface;
import com.orange.homescreen.pil.utils.ActivityLauncher;

/**
 * Calls Helper for Samsung devices
 */
public class CallsInterfaceImpl extends com.orange.homescreen.pil.defaultimpl.CallsInterfaceImpl
        implements CallsInterface {

    @Override
    public void launchOffHookView(Context context) {
        // The context argument is not used.
        Intent intent = new Intent("com.android.phone.InCallScreen.DISPLAY_ACTIVATION");
        ActivityLauncher.launchActivity(intent);
    }
}
