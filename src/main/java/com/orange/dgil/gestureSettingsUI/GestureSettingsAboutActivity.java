/*
 * Shows the about screen: after the shared activity defaults are applied, it loads its layout and
 * adds the settings title and build revision to the version text, and it swallows a long press on
 * the menu key.
 */
package com.orange.dgil.gestureSettingsUI;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

/**
 * About activity
 */
public class GestureSettingsAboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GestureSettingsActivityManager.initActivityDefaults(this);

        setTitle(getResources().getString(R.string.dgil_about_activity_title));
        setContentView(R.layout.gesture_settings_about_activity);

        /** Display version number */
        TextView tv = (TextView) findViewById(R.id.ogestures_about_version);
        // Appends to the text the layout already holds, so that label stays first.
        tv.setText(tv.getText() + " " + getResources().getString(R.string.ogestures_settings_title) + " A1.0-"
        /** Add build revision */
                + getResources().getString(R.string.build_revision));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the long press; all other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
