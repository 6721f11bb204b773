/*
 * Process-wide registry of typefaces keyed by font name, where each name holds four slots indexed
 * directly by the style bits (normal 0, bold 1, italic 2, bold-italic 3). Every public method is
 * static synchronized, so the class lock guards the shared map across threads. Lookups fall back
 * from the requested style to the normal slot and return null for an unknown name.
 */
package com.orange.common.views;

import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;

public class TypefaceManager {
    
    // maps a font style to its slot in the typeface array
    private static int mapIndex(int style) {
        return style;
    }
    
    private static HashMap<String, Typeface[]> mTypefaces
            = new HashMap<String, Typeface[]>();
    private static final int TYPEFACES_NUM = 4;

    private static final Typeface[] createTypefaces() {
        Typeface[] tfs = new Typeface[TYPEFACES_NUM];
        for (int i = 0; i < TYPEFACES_NUM; ++i) {
            tfs[i] = null;
        }
        return tfs;
    }
    
    synchronized public static void registerTypeface(String name, Typeface tf) {
        registerTypeface(name, tf, TFTextView.STYLE_NORMAL);
    }

    synchronized public static void registerTypeface(String name,
                                                     Typeface tf,
                                                     int style) {
        if (name == null || tf == null) {
            throw new IllegalArgumentException(String.format("Null argument(s): name(%s), tf(%s)", name, tf));
        }

        Typeface[] tfs = mTypefaces.get(name);

        Log.d(TypefaceManager.class.getSimpleName(), String.format("registerTypeface(): name(%s), tf(%s), style(%d)", name, tf, style));

        if (tfs == null) {
            tfs = createTypefaces();
            mTypefaces.put(name, tfs);
        }

        // Style must lie in 0 to 3, since a larger value indexes past the four-slot array and
        // throws. Registering the same name and style again replaces the earlier face.
        tfs[mapIndex(style)] = tf;
    }
    
    synchronized public static Typeface lookupTypeface(String name) {
        return lookupTypeface(name, TFTextView.STYLE_NORMAL);
    }

    synchronized public static Typeface lookupTypeface(String name, int style) {
        if (name == null) {
            throw new IllegalArgumentException(String.format("Null argument(s): name(%s)", name));
        }
        Typeface tf = null;
        Typeface[] tfs = mTypefaces.get(name);

        if (tfs == null) {
            tf = null;
        }
        else {
            tf = tfs[mapIndex(style)];
            if (tf == null) {
                // Example: a name registered only as normal and asked for bold returns the normal
                // face.
                tf = tfs[mapIndex(TFTextView.STYLE_NORMAL)];
            }
        }

        return tf;
    }

    synchronized public static int countTypefaces() {
        // Counts registered names, not individual styles.
        return (mTypefaces==null ? 0 : mTypefaces.size());
    }
}
