/*
 * Single-button widget: it inflates its layout into itself and makes the shortcut view open the
 * root gesture settings screen. The MainActivity instance comes from the ActivityManager registry,
 * and it is looked up on each tap rather than stored.
 */
package com.orange.homescreen.widget.orange.orangegestures;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.orange.dgil.gestureSettingsUI.GestureSettingsActivityManager;
import com.orange.homescreen.R;
import com.orange.homescreen.widget.orange.OrangeWidget;
import com.orange.homescreen3x.MainActivity;
import com.orange.homescreen3x.manager.ActivityManager;

/**
 * Shortcut widget whose tap opens the gesture settings.
 */
public class OrangeGesturesWidget extends OrangeWidget {

    public OrangeGesturesWidget(Context context) {
        super(context, null, 0);
        initMembers();
    }

    private void initMembers() {
        // The layout must hold a view with the shortcut id, or the lookup below returns null.
        LayoutInflater.from(mContext).inflate(R.layout.layout_owidget_orange_gestures, this);

        findViewById(R.id.shortcut).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is looked up on each tap rather than kept, so the widget never
                // holds a reference to it.
                GestureSettingsActivityManager.showGestureSettingsRootActivity(
                        ActivityManager.getActivity(MainActivity.class));
            }
        });
    }
}
