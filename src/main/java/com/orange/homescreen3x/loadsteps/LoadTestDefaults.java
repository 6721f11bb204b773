/*
 * Loads country defaults through the overload of CountrySettingsHelper.loadCountryDefaults that
 * takes the fixed resource R.xml.shortcuts_7pages_defaults. Unlike LoadCountryDefaultsStep, it
 * leaves the reload flag in Preference alone.
 */
package com.orange.homescreen3x.loadsteps;

import android.content.Context;

import com.orange.common.utils.StepProcedure;
import com.orange.homescreen.R;
import com.orange.homescreen3x.settings.CountrySettingsHelper;

public class LoadTestDefaults extends StepProcedure.Step {

    private Context mContext;

    public LoadTestDefaults(Context context) {
        super("Load full screen default widget(s)");

        mContext = context;
    }

    @Override
    public void run() {
        CountrySettingsHelper.loadCountryDefaults(mContext, R.xml.shortcuts_7pages_defaults);
    }
}
