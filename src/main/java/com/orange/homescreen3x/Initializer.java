/*
 * Builds the full startup load sequence as a ProgressLoader that shows a progress dialog: preload,
 * optional wallpaper setup, widget-info loading and ranking, optional country reset, then widget
 * loading and cleanup. Which steps are included is decided once, in the constructor, from
 * Preference and Features flags, so a later flag change does not alter an instance already built.
 * onFinish marks first-time running as complete, which keeps the wallpaper step out of later
 * Initializer instances.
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
import com.orange.homescreen3x.loadsteps.PILPreloadStep;
import com.orange.homescreen3x.loadsteps.ParseCountrySettingsStep;
import com.orange.homescreen3x.loadsteps.PrioritizeWidgetInfosStep;
import com.orange.homescreen3x.loadsteps.RemoveUselessShortcutsStep;
import com.orange.homescreen3x.loadsteps.RemoveUselessWidgetDBItemsStep;
import com.orange.homescreen3x.loadsteps.SetOrangeWallpaperStep;
import com.orange.homescreen3x.loadsteps.UpdateAddToHomeListStep;
import com.orange.homescreen3x.loadsteps.ValidateWidgetInfosStep;
import com.orange.homescreen3x.settings.Features;
import com.orange.homescreen3x.settings.Preference;

public class Initializer extends ProgressLoader {

    public Initializer(Activity hostActivity) {
        // The two-argument constructor leaves the dialog enabled, unlike the reloaders, which pass
        // true.
        super(Initializer.class.getSimpleName(), hostActivity);

        this.addStep(new PILPreloadStep(hostActivity));

        // Set orange wallpaper if needed
        if (!Preference.isFirstTimeRunningFinished(hostActivity) && Features.getBoolean("ohs.features.enable_set_orange_wallpaper")) {
            this.addStep(new SetOrangeWallpaperStep(hostActivity));
        }

        /**
         * Widget infos related
         */
        this.addStep(new LoadWidgetInfosStep(hostActivity));
        this.addStep(new LoadGroupInfoForAppWidgetStep(hostActivity));
        this.addStep(new ParseCountrySettingsStep(hostActivity));
        this.addStep(new ValidateWidgetInfosStep(hostActivity));
        this.addStep(new LoadWidgetExclusionsStep(hostActivity));
        this.addStep(new LoadCVPStep(hostActivity));
        this.addStep(new PrioritizeWidgetInfosStep(hostActivity));
        this.addStep(new UpdateAddToHomeListStep(hostActivity));

        // When a country reload is required, the widget database is cleared before country
        // defaults are loaded, and both steps are queued ahead of LoadWidgetsStep.
        if (Preference.isReloadCountryRequired(hostActivity)) {
            this.addStep(new ClearWidgetDBStep(hostActivity));
            this.addStep(new LoadCountryDefaultsStep(hostActivity));
        }

        this.addStep(new LoadWidgetsStep(hostActivity));
        this.addStep(new RemoveUselessShortcutsStep(hostActivity));
        this.addStep(new RemoveUselessWidgetDBItemsStep(hostActivity));
        printSteps();
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        // Runs after the superclass has dismissed the dialog; the flag set here is the one checked
        // in the constructor before adding the wallpaper step.
        Preference.completeFirstTimeRunning(getHostActivity(), true);
    }
}
