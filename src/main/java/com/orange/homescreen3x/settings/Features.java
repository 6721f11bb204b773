/*
 * Loads a fixed table of feature flags from string resources into a static map of string values,
 * and reads them back by key. loadFeatures clears the map, then gives every table entry to
 * loadFeature, which reads the entry's resource, converts it by the entry's type and stores it
 * through the matching put method. Each value is stored as text, and the getters parse it back,
 * returning false, null or 0 for a missing key. The public methods are synchronized on the class,
 * so a reload and a read never run at the same time through them.
 */
package com.orange.homescreen3x.settings;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.orange.homescreen.R;

import java.util.HashMap;

public class Features {
    /**
     * Ties a feature key to the string resource that holds its value and to the type used to
     * convert that value.
     */
    private static class FeatureEntry {
        public static final int TYPE_BASE = 0x0;

        /**
         * An entry with this type is skipped by loadFeature, as is one with a null name or a
         * non-positive resource id.
         */
        public static final int TYPE_UNKNOW = TYPE_BASE;

        public static final int TYPE_STRING = TYPE_BASE + 0x1;
        public static final int TYPE_BOOLEAN = TYPE_BASE + 0x2;
        public static final int TYPE_INTEGER = TYPE_BASE + 0x3;

        String featureName;
        int featureType;
        int featureId;

        public FeatureEntry(String name, int type, int resid) {
            featureName = name;
            featureType = type;
            featureId = resid;
        }// func end

        @Override
        public String toString() {
            return String.format("entry(0x%08x): key(%s), type(%d), resid(%d)",
                    hashCode(),
                    featureName,
                    featureType,
                    featureId);
        }//func end
    }// class end

    public static final String ENABLE_FOLDER = "ohs.features.enable_folder";
    public static final String ENABLE_DGIL = "ohs.features.enable_dgil";
    public static final String ENABLE_THUMBNAILS = "ohs.features.enable_thumbnails";
    public static final String ENABLE_NEW_ADD_TO_HOME = "ohs.features.enable_new_add_to_home";
    public static final String ENABLE_SET_ORANEG_WALLPAPER = "ohs.features.enable_set_orange_wallpaper";
    public static final String ENABLE_PROGRESS_DIALOG_NEW_DESIGN = "ohs.features.enable_progress_dialog_new_design";

    /**
     * Every entry in this table is boolean, so each loaded value is stored as "true" or "false".
     */
    public static final FeatureEntry[] sFeatureEntries = new FeatureEntry[]{
            new FeatureEntry(ENABLE_FOLDER, FeatureEntry.TYPE_BOOLEAN, R.string.feature_folder_enabled),
            new FeatureEntry(ENABLE_DGIL, FeatureEntry.TYPE_BOOLEAN, R.string.feature_dgil_enabled),
            new FeatureEntry(ENABLE_THUMBNAILS, FeatureEntry.TYPE_BOOLEAN, R.string.feature_thumbnails_enabled),
            new FeatureEntry(ENABLE_NEW_ADD_TO_HOME, FeatureEntry.TYPE_BOOLEAN, R.string.feature_new_add_to_home_enabled),
            new FeatureEntry(ENABLE_SET_ORANEG_WALLPAPER, FeatureEntry.TYPE_BOOLEAN, R.string.feature_set_orange_wallpaper),
            new FeatureEntry(ENABLE_PROGRESS_DIALOG_NEW_DESIGN, FeatureEntry.TYPE_BOOLEAN, R.string.feature_progress_dialog_new_design)
    };

    /**
     * Maps feature keys to values in text form. It is refilled by each loadFeatures call, and a
     * value set with a put method lasts only until the next load.
     */
    public static HashMap<String, String> sValues = new HashMap<String, String>();

    private static void loadFeature(Context context, FeatureEntry entry) {
        if (context == null
                || entry == null
                || entry.featureName == null
                || entry.featureType == FeatureEntry.TYPE_UNKNOW
                || entry.featureId <= 0
                || context == null) return;

        Resources res = context.getResources();
        if (res == null) return;

        // Every feature reads its value from its string resource, even integer features, which are
        // parsed below.
        String strVal = res.getString(entry.featureId);
        if (strVal == null) return;

        Log.d(Features.class.getSimpleName(), String.format("loadFeature(): entry(%s), strVal(%s)", entry, strVal));

        switch (entry.featureType) {
            case FeatureEntry.TYPE_STRING:
                putString(entry.featureName, strVal);
                break;

            case FeatureEntry.TYPE_BOOLEAN:
                // Only "true", in any letter case, gives true; "yes", "1" or an empty string give
                // false.
                boolean boolVal = Boolean.parseBoolean(strVal);
                putBoolean(entry.featureName, boolVal);
                break;

            case FeatureEntry.TYPE_INTEGER:
                // A resource value that is not a number is stored as 0, so it cannot be told apart
                // from a real 0.
                int intVal = 0;
                try {
                    intVal = Integer.parseInt(strVal);
                } catch (NumberFormatException nfe) {
                    // nothing to do
                }// yrt end
                putInteger(entry.featureName, intVal);
                break;
        }// hctiws end
    }// func end

    public static synchronized boolean loadFeatures(Context context) {
        if (context == null) return false;

        Resources res = context.getResources();
        if (res == null) return false;

        // Cleared before the table is read, so keys set earlier with a put method do not survive a
        // reload.
        sValues.clear();

        for (FeatureEntry entry : sFeatureEntries) {
            loadFeature(context, entry);
        }// rof end

        return true;
    }// func end

    public static synchronized void putBoolean(String key, boolean boolVal) {
        if (key == null) return;

        sValues.put(key, Boolean.toString(boolVal));
    }// func end

    /**
     * A missing key gives false, the same as a stored false.
     */
    public static synchronized boolean getBoolean(String key) {
        if (key == null) return false;

        String strVal = sValues.get(key);
        if (strVal == null) return false;

        return Boolean.parseBoolean(strVal);
    }// func end

    public static synchronized void putString(String key, String strVal) {
        if (key == null || strVal == null) return;

        sValues.put(key, strVal);
    }// func end

    /**
     * Returns the raw text for any key, so a boolean feature reads as "true" or "false".
     */
    public static synchronized String getString(String key) {
        if (key == null) return null;

        return sValues.get(key);
    }// func end

    public static synchronized void putInteger(String key, int intVal) {
        if (key == null) return;

        sValues.put(key, Integer.toString(intVal));
    }// func end

    /**
     * Returns 0 for a null key, a missing key or text that does not parse, such as a boolean
     * "true" stored under the same key.
     */
    public static synchronized int getInteger(String key) {
        if (key == null) return 0;

        String strVal = sValues.get(key);
        if (strVal == null) return 0;

        try {
            return Integer.parseInt(strVal);
        } catch (NumberFormatException nfe) {
            // nothing to do
        }// yrt end

        return 0;
    }// func end
}// class end
