/*
 * Rebuilds everything after a SIM card change on a ProgressLoader with no dialog: widget info is
 * reloaded, validated, filtered and ranked, then the widget database is cleared and refilled from
 * country defaults before widgets are loaded and unneeded shortcuts and database items are
 * removed.
 */
package com.orange.homescreen3x;

import android.app.Activity;

import com.orange.homescreen3x.loadsteps.ClearWidgetDBStep;
import com.orange.homescreen3x.loadsteps.LoadCVPStep;
import com.orange.homescreen3x.loadsteps.LoadCountryDefaultsStep;
import com.orange.homescreen3x.loadsteps.LoadGroupInfoForAppWidgetStep;
import com.orange.homescreen3x.loadsteps.LoadWidgetExclusionsStep;
import com.orange.homescreen3x.loadsteps.LoadWidgetInfosStep;
import com.orange.homescreen3x.loadsteps.LoadWidgetsStep;
import com.orange.homescreen3x.loadsteps.ParseCountrySettingsStep;
import com.orange.homescreen3x.loadsteps.PrioritizeWidgetInfosStep;
import com.orange.homescreen3x.loadsteps.RemoveUselessShortcutsStep;
import com.orange.homescreen3x.loadsteps.RemoveUselessWidgetDBItemsStep;
import com.orange.homescreen3x.loadsteps.UpdateAddToHomeListStep;
import com.orange.homescreen3x.loadsteps.ValidateWidgetInfosStep;

public class SIMCardChangedReloader extends ProgressLoader {

    public SIMCardChangedReloader(Activity hostActivity) {
        // Passing true suppresses both progress dialogs, as in the other reloaders.
        super(SIMCardChangedReloader.class.getSimpleName(), hostActivity, true);

        this.addStep(new LoadWidgetInfosStep(hostActivity));
        this.addStep(new LoadGroupInfoForAppWidgetStep(hostActivity));
        this.addStep(new ParseCountrySettingsStep(hostActivity));
        this.addStep(new ValidateWidgetInfosStep(hostActivity));
        this.addStep(new LoadWidgetExclusionsStep(hostActivity));
        this.addStep(new LoadCVPStep(hostActivity));
        this.addStep(new PrioritizeWidgetInfosStep(hostActivity));
        this.addStep(new UpdateAddToHomeListStep(hostActivity));

        // Unlike Initializer and OrientationChangedReloader, the clear and country-defaults steps
        // are added without checking Preference.isReloadCountryRequired, and they precede
        // LoadWidgetsStep.
        this.addStep(new ClearWidgetDBStep(hostActivity));
        this.addStep(new LoadCountryDefaultsStep(hostActivity));
        this.addStep(new LoadWidgetsStep(hostActivity));
        this.addStep(new RemoveUselessShortcutsStep(hostActivity));
        this.addStep(new RemoveUselessWidgetDBItemsStep(hostActivity));
    }
}
