/*
 * Notifies WidgetInfoManager's observers and then clears the reload-widget-infos flag in
 * Preference using the stored application context.
 */
package com.orange.homescreen3x.loadsteps;

import android.content.Context;

import com.orange.common.utils.StepProcedure;
import com.orange.homescreen.widget.WidgetInfoManager;
import com.orange.homescreen3x.settings.Preference;

/**
 * Generate add to home list.
 */
public class UpdateAddToHomeListStep extends StepProcedure.Step {
    private Context mContext = null;

    /**
     * Constructor.
     * 
     * @param appContext
     */
    public UpdateAddToHomeListStep(Context appContext) {
        super("Update 'Add to home' widget(s) list");
        mContext = appContext;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.orange.common.utils.StepProcedure.Step#run()
     */
    @Override
    public void run() {
        WidgetInfoManager.notifyObservers();
        // The flag is reset only after notifyObservers returns, so it stays set if that call
        // throws.
        Preference.markReloadWidgetInfos(mContext, false);
    }
}
