/*
 * Detects changes in locale, SIM country and screen configuration between runs, and stores a few
 * reload and first-run flags. The check methods compare current values with a stored baseline,
 * update it, and leave the result in a static flag that the matching isXxxChanged getter reads, so
 * each check must run before its getter. Locale and country baselines persist in the private
 * DOMAIN preference file; orientation and keyboard baselines live only in static fields for the
 * process lifetime.
 */
package com.orange.homescreen3x.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.pil.SIMCardInterface;

public class Preference {
    
    public final static String KEY_MCC = "mcc";
    
    public final static String KEY_MNC = "mnc";
    
    public final static String KEY_ISO_COUNTRY = "iso-country";
    
    public final static String KEY_LOCALE = "locale";
    
    public final static String KEY_ORIENTATION = "orientation";

    public final static String KEY_RELOAD_DEFAULTS = "reload-defaults";

    public final static String KEY_RELOAD_INFOS = "reload-winfos";

    public final static String KEY_FIRST_TIME_FINISHED = "first-time-finished";

    public final static String KEY_HARDKEBOARD_HIDDEN = "hardkeyboard-hidden";
    
    /**
     * Volatile so a flag set by a check on one thread is seen by getters on another.
     */
    private static volatile boolean sLocaleChanged = false;
    
    private static volatile boolean sOrientationChanged = false;
    
    private static volatile boolean sMMCChanged = false;
    
    /**
     * UNDEFINED marks "no baseline yet" for checkForOrientationChange, not a real reading.
     */
    private static volatile int sOrientation = Configuration.ORIENTATION_UNDEFINED;
    
    private static volatile int sHardkeyBoardHidden = Configuration.HARDKEYBOARDHIDDEN_UNDEFINED;
    
    private final static String DOMAIN = "Zhai";
    
    /**
     * Stored as the country when the SIM reports none, so an empty SIM country is reported as a
     * change only once.
     */
    private final static String DEF_MCC = "def";
    
    
    /**
     * With no stored locale, getString returns null, so the first run always reports a change and
     * saves the current locale as the baseline.
     */
    public static void checkForLocaleChange(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(DOMAIN, Context.MODE_PRIVATE);
            Configuration cfg = context.getResources().getConfiguration();
            String vLocale = pref.getString(KEY_LOCALE, null); 
            String cLocale = cfg.locale.toString();

            // Compares the current locale string against the stored one; e.g. stored "en_US" and
            // current "fr_FR" give true.
            sLocaleChanged = !cLocale.equals(vLocale);

            if (sLocaleChanged) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putString(KEY_LOCALE, cLocale);
                editor.commit();
            }

        }
    }

    /**
     * If no SIM interface is available, nothing is read or stored and sMMCChanged keeps its
     * previous value.
     */
    public static void checkForISOCountryChange(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(DOMAIN, Context.MODE_PRIVATE);
            SIMCardInterface simIntrfc = (SIMCardInterface) PILInterfaceManager.getInterface(SIMCardInterface.class);
            if (simIntrfc != null) {
                String prevISOCountry = pref.getString(KEY_ISO_COUNTRY, "");
                String ISOCountry = simIntrfc.getSimCountryIso(context);

                Log.d(Preference.class.getSimpleName(), String.format("checkForISOCountryChange(): prevISOCountry(%s), ISOCountry(%s), sMMCChanged(%s)", prevISOCountry, ISOCountry, sMMCChanged));

                // An empty SIM country counts as a change only when nothing is stored yet; storing
                // DEF_MCC makes later empty readings report no change.
                if (ISOCountry == null || ISOCountry.length() == 0) {
                    if (prevISOCountry == null || prevISOCountry.length() == 0) {
                        sMMCChanged = true;
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString(KEY_ISO_COUNTRY, DEF_MCC);
                        editor.commit();
                    } else {
                        sMMCChanged = false;
                    }
                } else {
                    // A real country is compared with the stored one, including DEF_MCC; e.g.
                    // stored "fr" and SIM "gb" give true and store "gb", while a repeat "gb" gives
                    // false.
                    sMMCChanged = !ISOCountry.equals(prevISOCountry);
                    if (sMMCChanged) {
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString(KEY_ISO_COUNTRY, ISOCountry);
                        editor.commit();
                    }
                }
            }
        }
    }

    /**
     * The context is used without a null check, so callers must pass a non-null one. commit writes
     * synchronously, and its result is ignored.
     */
    public static synchronized void markReloadCountryDefaults(Context context, boolean required) {
        SharedPreferences pref = context.getSharedPreferences(DOMAIN, Context.MODE_PRIVATE);
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(KEY_RELOAD_DEFAULTS, required);
            editor.commit();

            Log.d(Preference.class.getSimpleName(), String.format("markReloadCountryDefaults(): required(%s)", required));
        }
    }

    /**
     * Returns false when the context is null or the flag was never written.
     */
    public static boolean isReloadCountryRequired(Context context) {
        boolean result = false;

        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(DOMAIN, Context.MODE_PRIVATE);
            if (pref != null) {
                result = pref.getBoolean(KEY_RELOAD_DEFAULTS, false);

                Log.d(Preference.class.getSimpleName(), String.format("isReloadCountryRequired(): result(%s)", result));
            }
        }
        return result;
    }

    /**
     * Same contract as markReloadCountryDefaults but for the widget-info reload flag read by
     * isReloadWidgetInfosRequired.
     */
    public static synchronized void markReloadWidgetInfos(Context context, boolean required) {
        SharedPreferences pref = context.getSharedPreferences(DOMAIN, Context.MODE_PRIVATE);
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(KEY_RELOAD_INFOS, required);
            editor.commit();

            Log.d(Preference.class.getSimpleName(), String.format("markReloadWidgetInfos(): required(%s)", required));
        }
    }

    public static boolean isReloadWidgetInfosRequired(Context context) {
        boolean result = false;

        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(DOMAIN, Context.MODE_PRIVATE);
            if (pref != null) {
                result = pref.getBoolean(KEY_RELOAD_INFOS, false);

                Log.d(Preference.class.getSimpleName(), String.format("isReloadWidgetInfosRequired(): result(%s)", result));
            }
        }

        return result;
    }

    /**
     * Needs a non-null context, which it uses unchecked; isFirstTimeRunningFinished reads the
     * value written here.
     */
    public static synchronized void completeFirstTimeRunning(Context context, boolean completed) {
        SharedPreferences pref = context.getSharedPreferences(DOMAIN, Context.MODE_PRIVATE);
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(KEY_FIRST_TIME_FINISHED, completed);
            editor.commit();

            Log.d(Preference.class.getSimpleName(), String.format("completeFirstTimeRunning(): completed(%s)", completed));
        }
    }

    public static boolean isFirstTimeRunningFinished(Context context) {
        boolean result = false;

        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(DOMAIN, Context.MODE_PRIVATE);
            if (pref != null) {
                result = pref.getBoolean(KEY_FIRST_TIME_FINISHED, false);

                Log.d(Preference.class.getSimpleName(), String.format("isFirstTimeRunningFinished(): result(%s)", result));
            }
        }

        return result;
    }

    /**
     * The first call per process only records a baseline and reports no change. Later calls
     * compare with the previous call, e.g. portrait then landscape, or a keyboard opened, sets the
     * flag.
     */
    public static void checkForOrientationChange(Context context) {
        if (context != null) {
            Configuration cfg = context.getResources().getConfiguration();
            int prvOri = sOrientation;
            int prvHKBH = sHardkeyBoardHidden;
            int curOri = cfg.orientation;
            int curHKBH = cfg.hardKeyboardHidden;
            boolean hardKeyboardChanged = false;
            boolean orientationChanged = false;
            
            if (sHardkeyBoardHidden==Configuration.HARDKEYBOARDHIDDEN_UNDEFINED) {
                hardKeyboardChanged = false;
                sHardkeyBoardHidden = cfg.hardKeyboardHidden;
            } else {
                hardKeyboardChanged = (curHKBH != prvHKBH);
            }
            
            if (sOrientation==Configuration.ORIENTATION_UNDEFINED) {
                orientationChanged = false;
                sOrientation = cfg.orientation;
            } else {
                orientationChanged = (curOri != prvOri);
            }
            
            // Either change alone is enough; afterwards the current values always become the new
            // baseline.
            sOrientationChanged = hardKeyboardChanged | orientationChanged;
            sOrientation = curOri;
            sHardkeyBoardHidden = curHKBH;
        }
    }

    public static boolean isLocaleChanged() {
        return sLocaleChanged;
    }

    public static boolean isOrientationChanged() {
        return sOrientationChanged;
    }

    public static boolean isMMCChanged() {
        return sMMCChanged;
    }

    /**
     * Returns the stored country, which may be DEF_MCC, or "" when no check has stored one yet or
     * the context is null.
     */
    public static String getCurrentISOCountry(Context context) {
        String ISOCountry = "";
        
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(DOMAIN, Context.MODE_PRIVATE);
            ISOCountry = pref.getString(KEY_ISO_COUNTRY, "");
        }
        
        return ISOCountry;
    }

}
