/*
 * Dialog-less loader whose only step is LoadWidgetsStep, started through
 * LoaderController.startRenameUpdateReloader.
 */
package com.orange.homescreen3x;

import android.app.Activity;

import com.orange.homescreen3x.loadsteps.LoadWidgetsStep;

public class RenameUpdateReloader extends ProgressLoader {

    public RenameUpdateReloader(Activity hostActivity) {
        super(RenameUpdateReloader.class.getSimpleName(), hostActivity, true);

        this.addStep(new LoadWidgetsStep(hostActivity));
    }

}
