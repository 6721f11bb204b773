/*
 * Builds, in code rather than XML, a preference screen stored in the "OrangeGestures" shared
 * preferences file. It has three entries: an on/off checkbox seeded from
 * GestureSettingsPreferences, a confirm dialog that restores default gesture settings, and a link
 * to the About screen. The restore dialog reaches back into the screen to re-check the checkbox,
 * which relies on the checkbox being added first.
 */
package com.orange.dgil.gestureSettingsUI;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * Change preference related to the Orange Gestures framework.
 */
public class GestureSettingsEnableActivity extends PreferenceActivity {
    /**
     * Gives the inner dialog preference a handle on this activity for restore, preference lookup
     * and the toast.
     */
    private final PreferenceActivity mActivity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		GestureSettingsActivityManager.initActivityDefaults(this);

		setTitle(getResources().getString(R.string.dgil_enable_activity_title));
    	getPreferenceManager().setSharedPreferencesName("OrangeGestures");
    	PreferenceScreen prefScreen = getPreferenceManager().createPreferenceScreen(this);
    	
    	CheckBoxPreference eogp = new CheckBoxPreference(this);
    	eogp.setKey("enable-orange-gestures");
    	eogp.setTitle(R.string.dgil_enable_activity_enableL);
    	eogp.setSummary(R.string.dgil_enable_activity_enableS);
    	// The initial checked state comes from GestureSettingsPreferences rather than from the
    	// stored key.
    	eogp.setChecked(GestureSettingsPreferences.isOrangeGesturesEnabled(this));
    	prefScreen.addPreference(eogp);
    	
    	MyDialogPreference dp = new MyDialogPreference(this, null);
    	prefScreen.addPreference(dp);
		dp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

	            @Override
	            public boolean onPreferenceClick(Preference preference) {
	                    // The generic key listener is installed on the dialog when the preference
	                    // is clicked. Returning false leaves the rest of the click handling in
	                    // place.
	                    DialogPreference dp = (DialogPreference) preference;
	                    if (dp != null) {
	                    	dp.getDialog().setOnKeyListener(DgilGestureDialogs.getGenericKeyListener());
	                    }
	                    return false;
	            }
		});
    	
    	// The About entry fires this explicit Intent when tapped, with CLEAR_TOP so an existing
    	// About instance is reused.
    	Intent intent = new Intent();
		intent.setClassName(this.getPackageName(), GestureSettingsActivityManager.OGESTURES_ACTIVITY_ABOUT);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		PreferenceScreen t1 = getPreferenceManager().createPreferenceScreen(this);
		t1.setTitle(R.string.dgil_about_activity_title);
		t1.setIntent(intent);

		prefScreen.addPreference(t1);
  
		setPreferenceScreen(prefScreen);
		
	}
	
	/**
	 * A confirm dialog: OK restores settings, and any other button cancels.
	 */
	private class MyDialogPreference extends DialogPreference {

				public MyDialogPreference(Context context,
								AttributeSet attrs) {
						super(context, attrs);
						setDialogIcon(android.R.drawable.ic_dialog_alert);
						setDialogTitle(R.string.dgil_gesture_restore_dialog_title);

						setDialogMessage(R.string.dgil_gesture_restore_dialog_message);

						setPositiveButtonText(R.string.ogestures_common_ok);
						setNegativeButtonText(R.string.ogestures_common_cancel);
						setTitle(R.string.dgil_enable_activity_restoreL);

						setSummary(R.string.dgil_enable_activity_restoreS);

				}

				@Override
				public void onClick(DialogInterface dialog, int id) {
			
						if (id == DialogInterface.BUTTON_POSITIVE) {
								
								// After restoring, the UI is brought in line by checking index 0,
								// which is the enable checkbox only because it is added to the
								// screen first.
								GestureSettingsPreferences.restore(mActivity);
								((CheckBoxPreference) mActivity.getPreferenceScreen().getPreference(0)).setChecked(true);
							
							
								
								Toast.makeText(
												mActivity,
												mActivity.getResources().getString(
																R.string.dgil_enable_activity_toast),
												Toast.LENGTH_SHORT).show();

						} else {
								dialog.cancel();
						}
				}

		}

    /**
     * Consumes a long press on the menu key, as the detail screen does, so it is not treated as a
     * normal key press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// do not call onBackPressed and thus finishActivity in case a long press on menu key is detected!
		return (keyCode == KeyEvent.KEYCODE_MENU  && event.isLongPress()) ? true : super.onKeyDown(keyCode, event);

    }
    
}
