package com.orange.dgil.gestureSettingsUI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.orange.dgil.gestureanimate.GestureView;

/**
 * Application most used dialogs
 * 
 */
public final class DgilGestureDialogs {
    /** OrangeHomeSwitcher package to check if it's installed */
    private static final String HOMESCREEN_SELECTOR_PACKAGE = "com.orange.homeselector";

    /**
     * Interface to be implemented by the calling component to deal with finishing its activity
     */
    public static interface IDgilGestureDialogs {
        /**
         * Finish activity when disabled warning with "Close" has been displayed
         */
        void finishActivityFromDisabledDlg();
    }

    /**
     * Interface to be implemented for not recognised dialog checkbox changes and validation
     */
    public static interface INotRecognisedOnCheckListener extends CompoundButton.OnCheckedChangeListener {
        /**
         * Dialog has been validated with OK <br>
         * It's up to implementation to allow storing whether dialog shall be displayed or not in future
         */
        void onDialogValidation();
    }

    /**
     * Search key and menu long press are consumed (the dialog must not loose focus)
     */
    static DialogInterface.OnKeyListener getGenericKeyListener() {
        // Consumes Search (down and up) and long-press Menu so they do not reach the activity.
        // Every other key, Back included, keeps the dialog's default handling.
        return new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (dialog != null && keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
                    return true;
                }
                return dialog != null && keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        };
    }

    /**
     * Same kind as {@link #getFinishOnBackKeyListener(android.app.Activity)}
     * 
     * @param finishInterface
     *            Interface of the caller activity that contains a finishActivityFromDisabledDlg() that handles its
     *            finish
     */
    private static DialogInterface.OnKeyListener getFinishOnBackKeyListener(IDgilGestureDialogs finishInterface) {
        // Only the finish interface is called here; no Activity is passed.
        return getFinishOnBackKeyListener(finishInterface, null);
    }

    /**
     * Back key shall close the dialog and the activity
     * 
     * @param activity
     *            Caller activity
     */
    private static DialogInterface.OnKeyListener getFinishOnBackKeyListener(Activity activity) {
        // Only activity.finish() runs here; no finish interface is passed.
        return getFinishOnBackKeyListener(null, activity);
    }

    /**
     * Back key shall close the dialog and the activity
     * 
     * @param finishInterface
     *            Interface of the caller activity that contains a finishActivityFromDisabledDlg() that handles its
     *            finish
     * @param activity
     *            Caller activity
     */
    private static DialogInterface.OnKeyListener getFinishOnBackKeyListener(IDgilGestureDialogs finishInterface,
            final Activity activity) {
        return new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (dialog != null) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
                        return true;
                    }
                    // Acts on ACTION_UP only, so one Back press finishes the caller once, not on
                    // both the down and the up event.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.cancel();
                        // The finish interface runs before activity.finish(). Either may be null,
                        // and when both are given both run.
                        if (finishInterface != null) {
                            finishInterface.finishActivityFromDisabledDlg();
                        }
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }
                // Returns false even after handling Back, so keys not consumed above keep the
                // dialog's own handling.
                return false;
            }

        };
    }

    /**
     * Dialog to inform user that gesture can't be recognised <br>
     * Displays a checkbox whose changes are handled by the given listener<br>
     * When displayed, it launches the gesture settings if user clicks OK.
     * 
     * @param activity
     *            Calling activity
     * @param chboxListener
     *            Listener to be used to handle the checkbox behaviour
     * @return Dialog
     */
    public static AlertDialog notRecognised(final Activity activity, final INotRecognisedOnCheckListener chboxListener) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // OK opens the settings root and then reports validation. Cancel only closes, so
                // onDialogValidation is never called for it, and storing the checkbox choice is
                // left to that call.
                if (id == DialogInterface.BUTTON_POSITIVE) {
                    GestureSettingsActivityManager.showGestureSettingsRootActivity(activity);
                    chboxListener.onDialogValidation();
                } else {
                    dialog.cancel();
                }
            }
        };

        View view = LayoutInflater.from(activity).inflate(R.layout.gesture_dialog_not_recognised, null);
        CheckBox chbox = (CheckBox) view.findViewById(R.id.checkbox);
        // Checkbox changes go straight to the caller's listener, whichever button later closes the
        // dialog.
        chbox.setOnCheckedChangeListener(chboxListener);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(view).setPositiveButton(
                activity.getResources().getString(R.string.ogestures_common_ok), listener).setNegativeButton(
                activity.getResources().getString(R.string.ogestures_common_cancel), listener).setTitle(
                activity.getResources().getString(R.string.dgil_gesture_not_recognised_dialog_title)).setIcon(
                android.R.drawable.ic_dialog_alert).setOnKeyListener(getGenericKeyListener());
        return builder.show();
    }

    /**
     * Dialog to inform user that gesture is not assigned <br>
     * When displayed, it launches the gesture settings if user clicks OK.
     * 
     * @param activity
     *            Calling activity
     * @param symbol
     *            Symbol that is not assigned
     * @return Dialog
     */
    public static AlertDialog notAssigned(final Activity activity, final String symbol) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (id == DialogInterface.BUTTON_POSITIVE) {
                    // The symbol must be stored before the settings root starts.
                    // GestureSettingsActivity reads and clears it in onCreate to open the detail
                    // screen for this symbol.
                    GestureSettingsPreferences.setLaunchAssignedGestureDetail(activity, symbol);
                    GestureSettingsActivityManager.showGestureSettingsRootActivity(activity);
                } else {
                    dialog.cancel();
                }
            }
        };

        View view = LayoutInflater.from(activity).inflate(R.layout.gesture_dialog_not_assigned, null);
        GestureView gv = (GestureView) view.findViewById(R.id.not_assigned_dlg_gv);
        gv.setGesture(symbol);
        gv.setTrailColor(GestureSettingsPreferences.GESTURE_COLOR, Color.BLACK);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(view).setPositiveButton(
                activity.getResources().getString(R.string.ogestures_common_ok), listener).setNegativeButton(
                activity.getResources().getString(R.string.ogestures_common_cancel), listener).setTitle(
                activity.getResources().getString(R.string.dgil_gesture_not_assigned_dialog_title)).setIcon(
                android.R.drawable.ic_dialog_alert).setOnKeyListener(getGenericKeyListener());
        return builder.show();
    }

    /**
     * Activity disabled dialog<br>
     * If user chooses to enable, enable the gesture framework settings
     * 
     * @param activity
     *            Calling activity
     * @param finishInterface
     *            Interface of the caller activity that contains a finishActivityFromDisabledDlg() that handles its
     *            finish
     * @return Dialog
     */
    public static AlertDialog disabled(final Activity activity, final IDgilGestureDialogs finishInterface) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Enable switches gestures on and leaves the caller running. Close cancels and
                // lets the caller finish itself.
                if (id == DialogInterface.BUTTON_POSITIVE) {
                    GestureSettingsPreferences.enableOrangeGestures(activity, true);
                } else {
                    dialog.cancel();
                    finishInterface.finishActivityFromDisabledDlg();
                }
            }
        };

        // Back is wired to the same finish path as Close, so leaving by Back also finishes the
        // caller.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setPositiveButton(
                activity.getResources().getString(R.string.dgil_gesture_dialog_enable), listener).setNegativeButton(
                activity.getResources().getString(R.string.ogestures_common_close), listener).setTitle(
                activity.getResources().getString(R.string.dgil_gesture_disabled_dialog_title)).setMessage(
                R.string.dgil_gesture_disabled_dialog).setIcon(android.R.drawable.ic_dialog_alert).setOnKeyListener(
                getFinishOnBackKeyListener(finishInterface));
        // The shown dialog is returned so the caller can keep it and cancel it later, as
        // GestureSettingsActivity does with this one.
        return builder.show();
    }

    /**
     * Confirmation dialog to clear single gesture assignation <br>
     * If user chooses to remove, call the provided helper for actual removal
     * 
     * @param activity
     *            Calling activity
     * @param clearBtnHelper
     *            Helper used to effectively remove the gesture assignation
     * @param symbol
     *            Symbol to remove
     * @return Dialog
     */
    public static AlertDialog clearGesture(Activity activity, final IButtonClearHelper clearBtnHelper,
            final String symbol) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (id == DialogInterface.BUTTON_POSITIVE) {
                    // The removal itself is delegated to the helper; this dialog only confirms it.
                    clearBtnHelper.buttonClearHelper(symbol);
                } else {
                    dialog.cancel();
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setPositiveButton(
                activity.getResources().getString(R.string.ogestures_common_ok), listener).setNegativeButton(
                activity.getResources().getString(R.string.ogestures_common_cancel), listener).setTitle(
                activity.getResources().getString(R.string.ogesture_clear_dlg_title)).setMessage(
                R.string.ogesture_clear_dlg_msg).setIcon(android.R.drawable.ic_dialog_alert).setOnKeyListener(
                getGenericKeyListener());
        return builder.show();
    }

    /**
     * First gesture dialog user help about how to use gestures for the 1st time<br>
     * It opens the gesture settings if user clicks OK.
     * 
     * @param activity
     *            Calling activity
     * @return Dialog
     */
    public static AlertDialog firstGesture(final Activity activity) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (id == DialogInterface.BUTTON_POSITIVE) {
                    GestureSettingsActivityManager.showGestureSettingsRootActivity(activity);
                } else {
                    dialog.cancel();
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setPositiveButton(
                activity.getResources().getString(R.string.ogestures_common_ok), listener).setNegativeButton(
                activity.getResources().getString(R.string.ogestures_common_cancel), listener).setTitle(
                activity.getResources().getString(R.string.ogestures_settings_title)).setMessage(
                R.string.dgil_gesture_first_gesture_dialog).setIcon(android.R.drawable.ic_dialog_alert)
                .setOnKeyListener(getGenericKeyListener());
        return builder.show();
    }

    /**
     * When gesture settings activity is launched directly from one of the launchers:
     * <ul>
     * <li>ask user to open the home screen selector: if he clicks OK, the selector is started (when installed) and
     * the activity is finished</li>
     * <li>if he clicks cancel: this dialog is closed and the activity is finished</li>
     * </ul>
     * 
     * @param activity
     *            Calling activity
     * @return Dialog
     */
    public static AlertDialog launchedFromOtherLauncher(final Activity activity) {
        // getLaunchIntentForPackage returns null when the selector is not installed. The intent is
        // looked up once, so the message, the buttons and the click handler all agree on it.
        final Intent intentHSS = activity.getPackageManager().getLaunchIntentForPackage(HOMESCREEN_SELECTOR_PACKAGE);

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (id == DialogInterface.BUTTON_POSITIVE) {
                    if (intentHSS != null) {
                        activity.startActivity(intentHSS);
                    }
                    // The activity is finished whether or not the selector was started.
                    activity.finish();
                } else {
                    dialog.cancel();
                    activity.finish();
                }
            }
        };

        // Back closes the dialog and finishes the activity, the same as either button.
        AlertDialog.Builder dlg = new AlertDialog.Builder(activity).setTitle(R.string.ogestures_settings_title).setIcon(
                android.R.drawable.ic_dialog_alert).setOnKeyListener(getFinishOnBackKeyListener(activity));

        int msg;
        CharSequence btnLabel;
        // With the selector present, OK starts it and Cancel only closes. Without it, the single
        // positive button is labelled Close, and the handler just finishes because intentHSS is
        // null.
        if (intentHSS != null) {
            msg = R.string.ogesture_switch_HS_dialog;
            dlg.setNegativeButton(activity.getResources().getString(R.string.ogestures_common_cancel), listener);
            btnLabel = activity.getResources().getString(R.string.ogestures_common_ok);
        } else {
            // no HSS to be launched from... close activity
            msg = R.string.ogesture_switch_HS_dialog_no_HSS;
            btnLabel = activity.getResources().getString(R.string.ogestures_common_close);
        }
        dlg.setMessage(msg).setPositiveButton(btnLabel, listener);

        return dlg.show();
    }

}
