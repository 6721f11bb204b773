/*
 * Queues the steps run when installed apps change on a ProgressLoader: it checks that app widgets
 * are listed, reloads widget info with group and country data, validates it, applies exclusions
 * and priorities, updates the add-to-home list, and finally runs RemoveUselessLiveFoldersStep.
 */
package com.orange.homescreen3x;

import android.app.Activity;

import com.orange.homescreen3x.loadsteps.CheckAllAppWidgetsListedStep;
import com.orange.homescreen3x.loadsteps.LoadGroupInfoForAppWidgetStep;
import com.orange.homescreen3x.loadsteps.LoadWidgetExclusionsStep;
import com.orange.homescreen3x.loadsteps.LoadWidgetInfosStep;
import com.orange.homescreen3x.loadsteps.ParseCountrySettingsStep;
import com.orange.homescreen3x.loadsteps.PrioritizeWidgetInfosStep;
import com.orange.homescreen3x.loadsteps.RemoveUselessLiveFoldersStep;
import com.orange.homescreen3x.loadsteps.UpdateAddToHomeListStep;
import com.orange.homescreen3x.loadsteps.ValidateWidgetInfosStep;

public class AppsChangedReloader extends ProgressLoader {

    public AppsChangedReloader(Activity hostActivity) {
        // Passing true makes ProgressLoader skip both progress dialogs, so this reload runs
        // without any visible progress UI.
        super(AppsChangedReloader.class.getSimpleName(), hostActivity, true);

        addStep(new CheckAllAppWidgetsListedStep(hostActivity));

        this.addStep(new LoadWidgetInfosStep(hostActivity));
        this.addStep(new LoadGroupInfoForAppWidgetStep(hostActivity));
        this.addStep(new ParseCountrySettingsStep(hostActivity));
        this.addStep(new ValidateWidgetInfosStep(hostActivity));
        this.addStep(new LoadWidgetExclusionsStep(hostActivity));
        this.addStep(new PrioritizeWidgetInfosStep(hostActivity));
        this.addStep(new UpdateAddToHomeListStep(hostActivity));

        this.addStep(new RemoveUselessLiveFoldersStep(hostActivity));
    }

}
