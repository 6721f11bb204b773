/*
 * Waits until the number of installed app widget providers reported by AppWidgetManager equals the
 * number of broadcast receivers for the app widget update action, not counting receivers on the SD
 * card. run() calls isAllAppWidgetsListed up to RETRY_TIMES times and sleeps SLEEP_INTVAL ms after
 * each failed check, so it waits at most about 10 × 500 ms = 5 s. It returns the same way whether
 * or not the counts ever match. isAllAppWidgetsListed compares the provider list with
 * getAppWidgetPackagesCount and treats a negative count as a failed check.
 */
package com.orange.homescreen3x.loadsteps;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.orange.common.utils.StepProcedure;
import com.orange.homescreen.pil.ApplicationsInterface;
import com.orange.homescreen.pil.PILInterfaceManager;

import java.util.List;

public class CheckAllAppWidgetsListedStep extends StepProcedure.ThreadStep {

    /**
     * Number of checks before run() gives up.
     */
    private static final int RETRY_TIMES = 10;

    /**
     * Pause in milliseconds after each failed check.
     */
    private static final int SLEEP_INTVAL = 500;

    private Context mContext;

    public CheckAllAppWidgetsListedStep(Context context) {
        super("Checking AppWidget(s) listed ...");

        mContext = context;
    }

    @Override
    public void run() {

        boolean ret;

        for (int count = 0; count < RETRY_TIMES; count++) {

            ret = isAllAppWidgetsListed(mContext);

            Log.d(getClass().getSimpleName(), String.format("checkAllAppWidgetsListed(): %d time = %s", count, ret));

            if (ret) {
                break;
            }

            try {
                Log.d(getClass().getSimpleName(), String.format("checkAllAppWidgetsListed(): SLEEP %dms", SLEEP_INTVAL));
                // An interrupt only cuts this pause short, and the loop goes on to the next check.
                Thread.sleep(SLEEP_INTVAL);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts the receivers for ACTION_APPWIDGET_UPDATE and subtracts those that
     * ApplicationsInterface reports as installed on the SD card. It returns -1 when the context,
     * package manager, interface or query result is missing. For example, 8 receivers with 2 on
     * the SD card gives 6.
     */
    private int getAppWidgetPackagesCount(Context context) {

        int ret = -1;
        int count;

        if (context == null) {
            return ret;
        }

        PackageManager pm = context.getPackageManager();

        if (pm == null) {
            return ret;
        }

        ApplicationsInterface appInterfc = (ApplicationsInterface) PILInterfaceManager
                .getInterface(ApplicationsInterface.class);

        if (appInterfc == null) {
            return ret;
        }

        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        List<ResolveInfo> resolves = pm.queryBroadcastReceivers(intent, 0);

        if (resolves == null || resolves.size() < 0) {
            return ret;
        }

        count = resolves.size();

        // Receivers installed on the SD card are not counted
        for (ResolveInfo rInfo : resolves) {
            if (appInterfc.isInstalledOnSDCard(rInfo)) {
                Log.d(getClass().getSimpleName(), String.format("getAppWidgetPackagesCount(): SDCARD <-- rInfo(%s)", rInfo));
                count--;
            }
        }

        ret = count;

        return ret;
    }

    private boolean isAllAppWidgetsListed(Context context) {

        boolean ret = false;

        if (context == null) {
            return ret;
        }

        AppWidgetManager widmgr = AppWidgetManager.getInstance(context);

        if (widmgr == null) {
            return ret;
        }

        List<AppWidgetProviderInfo> infos = widmgr.getInstalledProviders();

        if (infos == null || infos.size() < 0) {
            return ret;
        }

        int count = getAppWidgetPackagesCount(context);
        if (count < 0) {
            return ret;
        }

        // Only equal counts succeed: 6 providers against 6 counted receivers gives true, and 5
        // against 6 gives false.
        ret = infos.size() == count;

        return ret;
    }

}
