/*
 * Walks every group returned by WidgetInfoManager.listWidgetInfosInGroup and dissolves any group
 * that has fewer than two members. For each such group, it unregisters the group's own WidgetInfo
 * of type WIDGET_GROUP_WIDGET and sets each remaining member's group id to null. Groups with two
 * or more members are left untouched.
 */
package com.orange.homescreen3x.loadsteps;

import android.content.Context;

import com.orange.common.utils.StepProcedure;
import com.orange.homescreen.widget.WidgetConstants;
import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoManager;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Validate WidgetInfo(s), a group should hold at least two WidgetInfo(s), or
 * delete it.
 */
public class ValidateWidgetInfosStep extends StepProcedure.ThreadStep {
    private Context mContext = null;

    /**
     * Constructor.
     * 
     * @param appContext
     */
    public ValidateWidgetInfosStep(Context appContext) {
        super("Validate WidgetInfo(s)");
        mContext = appContext;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.orange.common.utils.StepProcedure.Step#run()
     */
    @Override
    public void run() {
        HashMap<String, List<WidgetInfo>> grpInfosMap = WidgetInfoManager.listWidgetInfosInGroup();
        if (grpInfosMap == null) {
            return;
        }
        Set<String> groupIds = grpInfosMap.keySet();
        if (groupIds == null || groupIds.size() <= 0) {
            return;
        }
        for (String groupId : groupIds) {
            List<WidgetInfo> widgetInfos = grpInfosMap.get(groupId);
            // A null list or a list with one entry falls through. For example, a group holding a
            // single widget is dissolved, and that widget becomes ungrouped.
            if (widgetInfos != null && widgetInfos.size() > 1) {
                continue;
            }

            // -- Remove the WidgetInfo of type 3 registered for this group
            WidgetInfo wInfo = WidgetInfoManager.getWidgetInfo(WidgetConstants.WIDGET_GROUP_WIDGET, groupId);
            if (wInfo != null) {
                WidgetInfoManager.unregisterWidgetInfo(wInfo);
            }

            if (widgetInfos != null) {
                for (WidgetInfo widgetInfo : widgetInfos) {
                    // Only the members change here; the map returned by listWidgetInfosInGroup is
                    // not modified by this loop.
                    widgetInfo.setGroupId(null);
                }
            }
        }
    }
}
