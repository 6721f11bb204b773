/*
 * Queues the steps rerun after an orientation change on a ProgressLoader without a dialog:
 * PILReloadStep, optionally a full widget-info rebuild, a widget-info refresh, optionally a
 * country reset, then widget loading and cleanup. Both optional groups are chosen once in the
 * constructor from Preference flags, so an instance cached by LoaderController keeps the choice
 * made when it was built.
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
import com.orange.homescreen3x.loadsteps.PILReloadStep;
import com.orange.homescreen3x.loadsteps.ParseCountrySettingsStep;
import com.orange.homescreen3x.loadsteps.PrioritizeWidgetInfosStep;
import com.orange.homescreen3x.loadsteps.RefreshWidgetInfosStep;
import com.orange.homescreen3x.loadsteps.RemoveUselessShortcutsStep;
import com.orange.homescreen3x.loadsteps.RemoveUselessWidgetDBItemsStep;
import com.orange.homescreen3x.loadsteps.UpdateAddToHomeListStep;
import com.orange.homescreen3x.loadsteps.ValidateWidgetInfosStep;
import com.orange.homescreen3x.settings.Preference;

public class OrientationChangedReloader extends ProgressLoader {

    public OrientationChangedReloader(Activity hostActivity) {
        super(OrientationChangedReloader.class.getSimpleName(), hostActivity, true);

        this.addStep(new PILReloadStep(hostActivity));
        // When widget infos must be reloaded, the same load, group, country, validation,
        // exclusion, CVP, priority and add-to-home steps used by Initializer are queued here,
        // ahead of RefreshWidgetInfosStep.
        if (Preference.isReloadWidgetInfosRequired(hostActivity)) {
            this.addStep(new LoadWidgetInfosStep(hostActivity));
            this.addStep(new LoadGroupInfoForAppWidgetStep(hostActivity));
            this.addStep(new ParseCountrySettingsStep(hostActivity));
            this.addStep(new ValidateWidgetInfosStep(hostActivity));
            this.addStep(new LoadWidgetExclusionsStep(hostActivity));
            this.addStep(new LoadCVPStep(hostActivity));
            this.addStep(new PrioritizeWidgetInfosStep(hostActivity));
            this.addStep(new UpdateAddToHomeListStep(hostActivity));
        }
        this.addStep(new RefreshWidgetInfosStep(hostActivity));

        // Clearing the widget database precedes loading country defaults, and both precede
        // LoadWidgetsStep.
        if (Preference.isReloadCountryRequired(hostActivity)) {
            this.addStep(new ClearWidgetDBStep(hostActivity));
            this.addStep(new LoadCountryDefaultsStep(hostActivity));
        }
        this.addStep(new LoadWidgetsStep(hostActivity));
        this.addStep(new RemoveUselessShortcutsStep(hostActivity));
        this.addStep(new RemoveUselessWidgetDBItemsStep(hostActivity));
        // Like Initializer, logs the assembled step list through printSteps.
        printSteps();
    }

}
