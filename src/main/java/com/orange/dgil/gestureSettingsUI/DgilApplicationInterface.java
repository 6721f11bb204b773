package com.orange.dgil.gestureSettingsUI;

import android.content.Context;
import android.content.Intent;

/**
 * This interface is used to get application specific intents from settings app flavors
 *
 */
public interface DgilApplicationInterface {
    /**
     * Returns a default messaging app intent
     * @return Intent
     */
    public Intent getMessageAppIntent();
    /**
     * Returns a default clock app intent
     * @param context context
     * @return Intent
     */
    public Intent getClockAppIntent(Context context);

    /**
     * Returns an intent to start Orange world app
     *
     * @param context context
     */
    public Intent getGoToOrangeWorldIntent(Context context);

}
