/*
 * Calls the static WidgetInfoManager.prioritizeWidgetInfos when the step runs; the stored context
 * is kept but not passed to it.
 */
package com.orange.homescreen3x.loadsteps;

import android.content.Context;

import com.orange.common.utils.StepProcedure;
import com.orange.homescreen.widget.WidgetInfoManager;

public class PrioritizeWidgetInfosStep extends StepProcedure.ThreadStep {

    private Context mContext;

    public PrioritizeWidgetInfosStep(Context context) {
        super("Prioritize WidgetInfo(s)");

        mContext = context;
    }

    @Override
    public void run() {

        WidgetInfoManager.prioritizeWidgetInfos();
    }
}
