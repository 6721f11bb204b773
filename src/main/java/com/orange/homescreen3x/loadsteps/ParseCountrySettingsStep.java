/*
 * Has CountrySettingsHelper.loadCountrySettings read the country settings for the context given at
 * construction; that single call is the step's only work.
 */
package com.orange.homescreen3x.loadsteps;

import android.content.Context;

import com.orange.common.utils.StepProcedure;
import com.orange.homescreen3x.settings.CountrySettingsHelper;

public class ParseCountrySettingsStep extends StepProcedure.ThreadStep {

    private Context mContext;

    public ParseCountrySettingsStep(Context context) {
        super("Parsing Country Setting(s)");

        mContext = context;
    }

    @Override
    public void run() {
        CountrySettingsHelper.loadCountrySettings(mContext);
    }
}
