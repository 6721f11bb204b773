/*
 * Shows a short message as a toast without needing a caller's context; duration goes straight to
 * Toast.makeText, as Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
 */
package com.orange.homescreen3x.utils;

import android.content.Context;
import android.widget.Toast;

import com.orange.core.manager.Manager;

public class Notification {

    /**
     * Shows a toast over the context stored in Manager; nothing is shown while none is stored.
     */
    public static void showNotifications(CharSequence text, int duration) {
        Context context = Manager.getContext();
        if (context != null) {
            Toast.makeText(context, text, duration).show();
        }
    }
}
