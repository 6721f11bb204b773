/*
 * Runs PILCore.preload with the context captured by the constructor; this step extends
 * StepProcedure.Step rather than ThreadStep.
 */
package com.orange.homescreen3x.loadsteps;

import android.content.Context;

import com.orange.common.utils.StepProcedure;
import com.orange.homescreen.pil.PILCore;

public class PILPreloadStep extends StepProcedure.Step {

    private Context mContext;

    public PILPreloadStep(Context context) {
        super("PIL preloading");

        mContext = context;
    }

    @Override
    public void run() {
        PILCore.preload(mContext);
    }
}
