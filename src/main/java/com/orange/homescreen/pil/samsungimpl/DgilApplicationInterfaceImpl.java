/*
 * Picks the clock application component by probing the package manager: the vendor clock first,
 * then the alternate deskclock package, and otherwise the stock deskclock component, which is used
 * without any check.
 */
package com.orange.homescreen.pil.samsungimpl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class DgilApplicationInterfaceImpl extends com.orange.homescreen.pil.defaultimpl.DgilApplicationInterfaceImpl {
    private static final String CLK_PKG             = "com.android.deskclock";
    private static final String CLK_CLS             = "com.android.deskclock.DeskClock";

    private static final String CLK_PKG_FOR_SAMSUNG = "com.sec.android.app.clockpackage";
    private static final String CLK_CLS_FOR_SAMSUNG = "com.sec.android.app.clockpackage.ClockPackage";

    private static final String CLK_PKG_ALT         = "com.google.android.deskclock";

    @Override
    public Intent getClockAppIntent(Context ctx) {
        ComponentName compName = new ComponentName(CLK_PKG_FOR_SAMSUNG, CLK_CLS_FOR_SAMSUNG);
        try {
            // getActivityInfo serves only as an existence check; a NameNotFoundException moves on
            // to the next candidate.
            ctx.getPackageManager().getActivityInfo(compName, 0);
        }
        catch (PackageManager.NameNotFoundException e) {
            // The alternate package is paired with the stock activity class name CLK_CLS.
            compName = new ComponentName(CLK_PKG_ALT, CLK_CLS);
            try {
                ctx.getPackageManager().getActivityInfo(compName, 0);
            }
            catch (PackageManager.NameNotFoundException e1) {
                compName = new ComponentName(CLK_PKG, CLK_CLS);
            }
        }

        // The returned intent has only a component set, with no action or flags.
        return new Intent().setComponent(compName);
    }
}
