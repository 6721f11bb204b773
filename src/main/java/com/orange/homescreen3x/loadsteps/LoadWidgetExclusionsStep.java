/*
 * Removes excluded widgets from the WidgetInfoManager registry. run() loads the exclusion list,
 * looks up each entry by its widget type and id, and unregisters the WidgetInfo it finds. A null
 * list does nothing, and entries with no registered WidgetInfo are logged as null and skipped.
 */
package com.orange.homescreen3x.loadsteps;

import android.content.Context;
import android.util.Log;

import com.orange.common.utils.StepProcedure;
import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoManager;
import com.orange.homescreen3x.settings.WidgetExclusionsHelper;

import java.util.List;

public class LoadWidgetExclusionsStep extends StepProcedure.ThreadStep {

    private Context mContext;

    public LoadWidgetExclusionsStep(Context context) {
        super("Load Widget(s) exclusion");

        mContext = context;
    }

    @Override
    public void run() {

        List<WidgetExclusionsHelper.ExclusionInfo> exclusions = WidgetExclusionsHelper.loadExclusions(mContext);

        if (exclusions != null) {

            for (WidgetExclusionsHelper.ExclusionInfo exclusion : exclusions) {

                // The lookup is keyed by both type and id, so an exclusion matches only a widget
                // of the same type.
                WidgetInfo wInfo = WidgetInfoManager.getWidgetInfo(exclusion.widgetType, exclusion.widgetId);

                Log.d(LoadWidgetExclusionsStep.class.getSimpleName(), String.format("run(): removing exclusion(%s)", wInfo));

                if (wInfo != null) {
                    WidgetInfoManager.unregisterWidgetInfo(wInfo);
                }
            }
        }

    }

    /**
     * Logs each WidgetInfo listed by the WidgetInfoManager instance, one line per entry, under the
     * WidgetExclusionsHelper class name.
     */
    private void printWidgetInfos() {

        List<WidgetInfo> infos = WidgetInfoManager.getInstance().listComponents();
        for (WidgetInfo info : infos) {
            Log.d(WidgetExclusionsHelper.class.getSimpleName(), String.format("printWidgetInfos(): info(%s)", info));
        }

    }
}
