/*
 * Watches three system settings (date format, 12/24-hour time, next alarm text) and the Bluetooth
 * secure setting through content observers registered in onStart and unregistered in onStop. Each
 * observer keeps the last string it read for each of its settings. On any change callback it
 * re-reads all of them and passes to notifyListeners only the names whose value differs. onStart
 * also calls notifyListeners for every watched name right after registering, so listeners get a
 * first signal before any real change.
 */
package com.orange.homescreen.pil.defaultimpl.settings;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.orange.homescreen.pil.base.BasePILMonitor;

import java.util.HashMap;

public class SettingsMonitor extends BasePILMonitor {

    static public final int EVT_ORIENTATION_CHANGED = 1;
    static public final int EVT_PHONE_STATE_CHANGED = 2;
    static public final int EVT_WIFI_STATE_CHANGED = 3;
    static public final int EVT_SYSTEM_SETTINGS_CHANGED = 4;
    static public final int EVT_DATE_TIME_CHANGED = 5;
    static public final int EVT_PROFILE_CHANGED = 6;
    static public final int EVT_SCREEN_SIZE_CHANGED = 7;

    static public final int EVT_LOCALE_CHANGED = 8;

    private static final int TRIG_ID_BASE = 1;
    static public final int TRIG_ID_SYSCONF_INIT = TRIG_ID_BASE + 1;
    static public final int TRIG_ID_SYSCONF_UPDATE = TRIG_ID_BASE + 2;
    static public final int TRIG_ID_WIFI_UPDATE = TRIG_ID_BASE + 3;
    static public final int TRIG_ID_DATE_TIME_UPDATE = TRIG_ID_BASE + 4;
    static public final int TRIG_ID_PROFILE_UPDATE = TRIG_ID_BASE + 5;
    static public final int TRIG_ID_SCREEN_SIZE_CHANGED = TRIG_ID_BASE + 6;
    static public final int TRIG_ID_DATE_TIME_FORMAT_UPDATE = TRIG_ID_BASE + 7;

    /**
     * Each name is appended as a path segment to Settings.System.CONTENT_URI to form an observed
     * Uri; SystemSettingsObserver.onChange lists these names itself, so adding one here also needs
     * an addition there.
     */
    private static final String[] mMonitorSettings = { Settings.System.DATE_FORMAT, Settings.System.TIME_12_24, Settings.System.NEXT_ALARM_FORMATTED, };

    /**
     * Observed under Settings.Secure.CONTENT_URI; SystemSecureSettingsObserver.onChange must read
     * the same names.
     */
    private static final String[] mMonitorSecureSettings = { Settings.Secure.BLUETOOTH_ON, };

    private SystemSettingsObserver mSystemSettingsObserver;
    private SystemSecureSettingsObserver mSystemSecureSettingsObserver;
    private Configuration mCurrConfiguration = null;

    public SettingsMonitor(Context context) {
        super(context);
        mSystemSettingsObserver = null;
        mSystemSecureSettingsObserver = null;
    }

    @Override
    public boolean onStart() {
        // register observers
        ContentResolver cr = mContext.getContentResolver();

        // The Handler is created on the thread calling onStart, so onChange is delivered on that
        // thread; one observer instance serves every Uri in the loop.
        mSystemSettingsObserver = new SystemSettingsObserver(new Handler(), cr);
        for (int i = 0; i < mMonitorSettings.length; i++) {
            Uri.Builder builder = Settings.System.CONTENT_URI.buildUpon();
            builder.appendPath(mMonitorSettings[i]);
            // false means only the exact setting Uri is observed, not Uris below it.
            cr.registerContentObserver(builder.build(), false, mSystemSettingsObserver);
            notifyListeners(mMonitorSettings[i]);
        }

        mSystemSecureSettingsObserver = new SystemSecureSettingsObserver(new Handler(), cr);
        for (int i = 0; i < mMonitorSecureSettings.length; i++) {
            Uri.Builder builder = Settings.Secure.CONTENT_URI.buildUpon();
            builder.appendPath(mMonitorSecureSettings[i]);
            cr.registerContentObserver(builder.build(), false, mSystemSecureSettingsObserver);
            notifyListeners(mMonitorSecureSettings[i]);
        }

        notifyListeners(Settings.System.DATE_FORMAT);
        notifyListeners(Settings.System.TIME_12_24);

        return true;

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
        ContentResolver cr = mContext.getContentResolver();

        // Guards against onStop running without a prior onStart, when the observers are still
        // null.
        if (mSystemSettingsObserver != null) {
            cr.unregisterContentObserver(mSystemSettingsObserver);
        }

        if (mSystemSettingsObserver != null) {
            cr.unregisterContentObserver(mSystemSecureSettingsObserver);
        }
    }

    private class SystemSettingsObserver extends ContentObserver {

        private ContentResolver mContentResolver;

        /**
         * Last value seen per setting; a missing key stands for null. The map starts empty, so the
         * first onChange reports every setting that currently has a non-null value.
         */
        private HashMap<String, String> mStrValues;

        public SystemSettingsObserver(Handler h, ContentResolver cr) {
            super(h);
            mContentResolver = cr;
            mStrValues = new HashMap<String, String>();
        }

        @Override
        public void onChange(boolean selfChange) {
            // onChange(boolean) does not say which Uri fired, so all three settings are re-read
            // and compared.
            validStringValueChanged(Settings.System.DATE_FORMAT);
            validStringValueChanged(Settings.System.TIME_12_24);
            validStringValueChanged(Settings.System.NEXT_ALARM_FORMATTED);
        }

        /**
         * Cases traced: old absent, new "12" stores and notifies; old "12", new "24" stores and
         * notifies; old "24", new null removes and notifies; old equal to new does nothing.
         */
        private void validStringValueChanged(String setting) {
            if (setting == null) {
                return;
            }
            boolean trigger = false;
            // Settings.System.getString returns null when the setting has no value.
            String newValue = Settings.System.getString(mContentResolver, setting);
            String oldValue = mStrValues.get(setting);
            if (oldValue == null) {
                if (newValue != null) {
                    mStrValues.put(setting, newValue);
                    trigger = true;
                }
            } else {
                if (newValue == null) {
                    mStrValues.remove(setting);
                    trigger = true;
                } else if (!oldValue.equals(newValue)) {
                    mStrValues.put(setting, newValue);
                    trigger = true;
                }
            }
            if (trigger) {
                Log.d(getClass().getSimpleName(), String.format("onChange(): oldValue(%s), newValue(%s), trigger(%s)", oldValue, newValue,
                        trigger));
                // Passes the setting name, so listeners can tell which of the watched settings
                // changed.
                notifyListeners(setting);
            }

        }

    }

    /**
     * Same per-setting cache-and-compare scheme as SystemSettingsObserver, but it reads through
     * Settings.Secure.
     */
    private class SystemSecureSettingsObserver extends ContentObserver {

        private ContentResolver mContentResolver;

        private HashMap<String, String> mStrValues;

        public SystemSecureSettingsObserver(Handler h, ContentResolver cr) {
            super(h);
            mContentResolver = cr;
            mStrValues = new HashMap<String, String>();
        }

        @Override
        public void onChange(boolean selfChange) {
            // Bluetooth state is the only secure setting watched, so it is the only one re-read.
            validStringValueChanged(Settings.Secure.BLUETOOTH_ON);
        }

        private void validStringValueChanged(String setting) {
            if (setting == null) {
                return;
            }
            boolean trigger = false;
            // A null result (setting not set) is treated as a value in its own right, so a change
            // between null and a value also notifies.
            String newValue = Settings.Secure.getString(mContentResolver, setting);
            String oldValue = mStrValues.get(setting);
            if (oldValue == null) {
                if (newValue != null) {
                    mStrValues.put(setting, newValue);
                    trigger = true;
                }
            } else {
                if (newValue == null) {
                    mStrValues.remove(setting);
                    trigger = true;
                } else if (!oldValue.equals(newValue)) {
                    mStrValues.put(setting, newValue);
                    trigger = true;
                }
            }
            if (trigger) {
                Log.d(getClass().getSimpleName(), String.format("onChange(): oldValue(%s), newValue(%s), trigger(%s)", oldValue, newValue,
                        trigger));
                notifyListeners(setting);
            }

        }

    }
}
