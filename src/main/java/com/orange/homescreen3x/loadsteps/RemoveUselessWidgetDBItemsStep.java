/*
 * Calls UselessWidgetDBItemsCollector.removeUselessWidgetDBItems with the stored context.
 * LoadWidgetsStep adds to that collector each record it could not turn into a widget, so this step
 * belongs after it.
 */
package com.orange.homescreen3x.loadsteps;

import android.content.Context;

import com.orange.common.utils.StepProcedure;
import com.orange.homescreen.widget.UselessWidgetDBItemsCollector;

public class RemoveUselessWidgetDBItemsStep extends StepProcedure.Step {

    private Context mContext;

    public RemoveUselessWidgetDBItemsStep(Context context) {
        super("Remove Uesless Widget(s)");

        mContext = context;
    }

    @Override
    public void run() {

        UselessWidgetDBItemsCollector.removeUselessWidgetDBItems(mContext);

    }
}
