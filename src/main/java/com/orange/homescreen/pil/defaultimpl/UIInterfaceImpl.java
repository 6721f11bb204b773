/*
 * Implements the UI hooks. showNotifications uses reflection on StatusBarManager to pull down the
 * notification panel, and the other two methods only log a warning.
 */
package com.orange.homescreen.pil.defaultimpl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.orange.homescreen.pil.UIInterface;
import com.orange.homescreen.pil.base.BasePILInterfaceImpl;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class UIInterfaceImpl extends BasePILInterfaceImpl implements UIInterface {

    @Override
    public Class getPILInterfaceClass() {
        return UIInterface.class;
    }

    /** {@inheritDoc} * */
    @Override
    public void showNotifications(Context context) {
        // step records how far the reflective call got, so the error log shows whether creating
        // the StatusBarManager (Step 1) or calling expand (Step 2) failed.
        String step = "Step 1";
        try {
            final String statusBar = "android.app.StatusBarManager";
            Class<?> classDefinition = Class.forName(statusBar);
            Constructor<?> ctorSB = classDefinition.getDeclaredConstructor(Context.class);
            ctorSB.setAccessible(true);
            Object objStatusBar = ctorSB.newInstance(context);

            step = "Step 2";
            Method msb = classDefinition.getDeclaredMethod("expand");
            msb.setAccessible(true);
            msb.invoke(objStatusBar);
        } catch (Exception e) {
            // Any failure, such as the class, constructor or method being absent on a given
            // platform build, is logged and swallowed. The caller is never told that the panel did
            // not open.
            Log.e(getClass().getSimpleName(), "error location [" +step +"]", e);
        }

    }

    // Not supported: only logs a warning.
    @Override
    public void setScrollbarFadingEnabled(View v, boolean fadeScrollbars) {
        Log.w(getClass().getSimpleName(), "setScrollbarFadingEnabled(): Unsupported interfaces");
    }

    
    // Not supported: only logs a warning.
    /** {@inheritDoc} * */
    @Override
    public void setSourceBoundsOnIntent(Intent intent, Rect sourceBounds) {
        Log.w(getClass().getSimpleName(), "setSourceBoundsOnIntent(): Unsupported interfaces");
    }

}
