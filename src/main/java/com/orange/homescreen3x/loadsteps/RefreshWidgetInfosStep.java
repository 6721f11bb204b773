/*
 * Calls WidgetInfoManager.refreshWidgetInfos with the context given at construction; the step
 * holds no state besides that context.
 */
package com.orange.homescreen3x.loadsteps;

import android.content.Context;

import com.orange.common.utils.StepProcedure;
import com.orange.homescreen.widget.WidgetInfoManager;

public class RefreshWidgetInfosStep extends StepProcedure.ThreadStep {

    private Context mContext;

    public RefreshWidgetInfosStep(Context context) {
        super("Refresh WidgetInfo(s)");

        mContext = context;
    }

    @Override
    public void run() {
        WidgetInfoManager.refreshWidgetInfos(mContext);
    }
}
