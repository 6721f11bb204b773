/*
 * Base class for the app's loaders: a StepProcedure tied to a host activity that, unless built
 * with withoutDialog, shows a progress dialog while its steps run. onStart picks the new-design
 * dialog or a standard ProgressDialog from a Features flag, onStep advances only the standard
 * dialog's bar, and onFinish dismisses whichever dialog exists and clears its reference.
 */
package com.orange.homescreen3x;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.orange.common.utils.StepProcedure;
import com.orange.homescreen.R;
import com.orange.homescreen3x.settings.Features;

public class ProgressLoader extends StepProcedure {

    /**
     * Progress bar scale; step progress is mapped onto 0 to PRG_MAX.
     */
    private static final int PRG_MAX = 10000;

    private Activity mHostActivity;
    private ProgressDialog mProgressDialog = null;
    private ProgressDialogNewDesign mProgressDialogNewDesign = null;
    private boolean mWithoutPrgDialog;

    public ProgressLoader(String loaderName, Activity hostActivity) {
        this(loaderName, hostActivity, false);
    }

    public ProgressLoader(String loaderName, Activity hostActivity, boolean withoutDialog) {
        super(loaderName);
        mHostActivity = hostActivity;
        mWithoutPrgDialog = withoutDialog;
    }

    public Activity getHostActivity() {
        return mHostActivity;
    }

    /***
     * {@inheritDoc}
     */
    @Override
    protected void onStart() {
        super.onStart();
        // With no host activity no dialog is shown and the dialog fields keep their previous
        // values.
        if (mHostActivity != null) {
            if (!this.mWithoutPrgDialog) {
                if(Features.getBoolean("ohs.features.enable_progress_dialog_new_design")) {
                    mProgressDialogNewDesign = new ProgressDialogNewDesign(mHostActivity);
                    mProgressDialogNewDesign.setCancelable(false);
                    mProgressDialogNewDesign.setCanceledOnTouchOutside(false);
                    mProgressDialogNewDesign.show();
                } else {
                    mProgressDialog = new ProgressDialog(mHostActivity);
                    mProgressDialog.setTitle(R.string.prompt_waiting);
                    mProgressDialog.setMax(PRG_MAX);
                    mProgressDialog.show();
                }
            } else {
                // Nulling both fields here makes onStep and onFinish skip dialog work for
                // dialog-less loaders.
                mProgressDialog = null;
                mProgressDialogNewDesign = null;
            }
        }
    }

    /***
     * {@inheritDoc}
     */
    @Override
    protected void onFinish() {
        super.onFinish();
        Log.d(getClass().getSimpleName(), String.format("onFinish(): loader(%s)", this));
        if (mProgressDialog != null) {
            // Dismiss errors are caught and printed so the reference is still cleared and onFinish
            // completes.
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mProgressDialog = null;
        }
        if(mProgressDialogNewDesign != null) {
            try {
                mProgressDialogNewDesign.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mProgressDialogNewDesign = null;
        }
    }

    /***
     * {@inheritDoc}
     */
    @Override
    protected void onStep(int stepIndex) {
        super.onStep(stepIndex);
        int max = getStepCount();
        if (max != 0) {
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(mHostActivity.getResources().getString(
                        R.string.prompt_loading));
                // Integer progress: with 10 steps, index 3 gives 3 * 10000 / 10 = 3000; the max !=
                // 0 check guards the division. The new-design dialog has no bar and is not updated
                // here.
                mProgressDialog.setProgress(stepIndex * PRG_MAX / max);
            }
        }
    }

}
