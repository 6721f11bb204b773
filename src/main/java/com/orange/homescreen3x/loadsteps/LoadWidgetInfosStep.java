/*
 * Each time the step runs, creates a new WidgetInfoLoader bound to the step's context and has it
 * load the widget information; nothing is kept between runs.
 */
package com.orange.homescreen3x.loadsteps;

import android.content.Context;

import com.orange.common.utils.StepProcedure;
import com.orange.homescreen.widget.WidgetInfoLoader;

public class LoadWidgetInfosStep extends StepProcedure.ThreadStep {

    private Context mContext;

    public LoadWidgetInfosStep(Context context) {
        super("Loading WidgetInfo(s)");

        mContext = context;
    }

    @Override
    public void run() {

        WidgetInfoLoader infoLoader = new WidgetInfoLoader(mContext);

        if (infoLoader != null) {
            infoLoader.loadWidgetInfos();
        }
    }
}
