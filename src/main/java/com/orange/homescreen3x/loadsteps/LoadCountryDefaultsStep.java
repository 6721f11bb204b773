/*
 * Loads the country default panels through CountrySettingsHelper, then clears the
 * reload-country-defaults flag in Preference. The flag is reset only if loadCountryDefaults
 * returns without throwing.
 */
package com.orange.homescreen3x.loadsteps;

import android.content.Context;

import com.orange.common.utils.StepProcedure;
import com.orange.homescreen3x.settings.CountrySettingsHelper;
import com.orange.homescreen3x.settings.Preference;

public class LoadCountryDefaultsStep extends StepProcedure.ThreadStep {

    private Context mContext;

    public LoadCountryDefaultsStep(Context context) {
        super("Load default panel(s)");

        mContext = context;
    }

    @Override
    public void run() {
        CountrySettingsHelper.loadCountryDefaults(mContext);
        Preference.markReloadCountryDefaults(mContext, false);
    }
}
