/*
 * Runs PILCore.reload with the context captured by the constructor, as a StepProcedure.Step with
 * the same shape as PILPreloadStep.
 */
package com.orange.homescreen3x.loadsteps;

import android.content.Context;

import com.orange.common.utils.StepProcedure;
import com.orange.homescreen.pil.PILCore;

public class PILReloadStep extends StepProcedure.Step {

    private Context mContext;

    public PILReloadStep(Context context) {
        super("PIL reloading");

        mContext = context;
    }

    @Override
    public void run() {
        PILCore.reload(mContext);
    }
}
