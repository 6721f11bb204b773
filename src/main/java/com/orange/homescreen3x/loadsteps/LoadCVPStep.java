/*
 * Loads the customer value propositions when the step runs, by passing the constructor's context
 * to CVPHelper.loadCustomerValuePropositions.
 */
package com.orange.homescreen3x.loadsteps;

import android.content.Context;

import com.orange.common.utils.StepProcedure;
import com.orange.homescreen3x.settings.CVPHelper;

public class LoadCVPStep extends StepProcedure.ThreadStep {

    private Context mContext;

    public LoadCVPStep(Context context) {
        super("Load Customer Value Propositions");

        mContext = context;
    }

    @Override
    public void run() {
        CVPHelper.loadCustomerValuePropositions(mContext);
    }
}
