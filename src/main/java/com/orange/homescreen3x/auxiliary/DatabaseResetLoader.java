/*
 * Defines the ordered list of load steps that resets the widget database and fills it with test
 * defaults. The eight steps run in the order added: widget infos are loaded, country settings
 * parsed, infos validated, exclusions and CVP data loaded, infos prioritized, the widget database
 * cleared and test defaults loaded.
 */
package com.orange.homescreen3x.auxiliary;

import android.app.Activity;

import com.orange.homescreen3x.ProgressLoader;
import com.orange.homescreen3x.loadsteps.ClearWidgetDBStep;
import com.orange.homescreen3x.loadsteps.LoadCVPStep;
import com.orange.homescreen3x.loadsteps.LoadTestDefaults;
import com.orange.homescreen3x.loadsteps.LoadWidgetExclusionsStep;
import com.orange.homescreen3x.loadsteps.LoadWidgetInfosStep;
import com.orange.homescreen3x.loadsteps.ParseCountrySettingsStep;
import com.orange.homescreen3x.loadsteps.PrioritizeWidgetInfosStep;
import com.orange.homescreen3x.loadsteps.ValidateWidgetInfosStep;

public class DatabaseResetLoader extends ProgressLoader {

    public DatabaseResetLoader(Activity hostActivity) {
        // The class's simple name identifies this loader to ProgressLoader.
        super(DatabaseResetLoader.class.getSimpleName(), hostActivity);

        addStep(new LoadWidgetInfosStep(hostActivity));
        addStep(new ParseCountrySettingsStep(hostActivity));
        addStep(new ValidateWidgetInfosStep(hostActivity));
        addStep(new LoadWidgetExclusionsStep(hostActivity));
        addStep(new LoadCVPStep(hostActivity));
        addStep(new PrioritizeWidgetInfosStep(hostActivity));        
        // Clearing comes after all the widget info steps and just before the test defaults are
        // loaded.
        addStep(new ClearWidgetDBStep(hostActivity));
        addStep(new LoadTestDefaults(hostActivity));
    }
}
