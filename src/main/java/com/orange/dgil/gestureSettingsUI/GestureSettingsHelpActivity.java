/*
 * Shows the PAGES strings one at a time, with mPage as the only changing state; the page is saved
 * in the instance state, so recreation keeps the user's place. The button advances until the last
 * page and then finishes, setting a close result only when the first-use flag is off. The same
 * flag chooses the title and the label of the last button.
 */
package com.orange.dgil.gestureSettingsUI;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Help activity: pages of help with a next button. Started with the first-gesture flag, it
 * welcomes the user and its last page leads to the settings; otherwise its last page closes the
 * gesture settings.
 */
public class GestureSettingsHelpActivity extends Activity {

    /**
     * Order in which the pages are shown; the last index is the one that ends the help.
     */
    private static final int[] PAGES = { R.string.dgil_help_activity_t1, R.string.dgil_help_activity_t2,
            R.string.dgil_help_activity_t3, R.string.dgil_help_activity_t4 };

    private static final String CURRENT_PAGE = "CurrentPage";

    private boolean mFirst = false;
    private int mPage = 0;
    private TextView mText;
    private Button mButtonNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shared defaults of the settings activities, applied before the layout is set.
        GestureSettingsActivityManager.initActivityDefaults(this);

        // The extra's key is the help action name followed by .first; a missing extra means false.
        mFirst = getIntent().getBooleanExtra(GestureSettingsActivityManager.OGESTURES_ACTIVITY_HELP + ".first", false);
        if (savedInstanceState != null) {
            // The restored page replaces 0, so the help resumes where it was.
            mPage = savedInstanceState.getInt(CURRENT_PAGE);
        }

        setTitle(mFirst ? R.string.dgil_help_activity_welcome_title : R.string.dgil_help_activity_title);
        setContentView(R.layout.gesture_settings_help_activity);

        mText = (TextView) findViewById(android.R.id.text1);
        mButtonNext = (Button) findViewById(R.id.dgil_help_activity_next_button_btn);
        mButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 4 pages, for example, presses on pages 0 to 2 advance, and a press on page
                // 3 finishes.
                if (mPage < PAGES.length - 1) {
                    mPage++;
                    showPage();
                } else {
                    // The help shown at first use leads to the settings; otherwise the settings close too
                    if (!mFirst) {
                        // Without this, the result stays the Activity default, RESULT_CANCELED.
                        setResult(GestureSettingsActivityManager.OGESTURES_ACTIVITY_HELP_RES_CLOSE);
                    }
                    finish();
                }
            }
        });
        showPage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_PAGE, mPage);
    }

    private void showPage() {
        // setText with a resource id loads the string from the resources.
        mText.setText(PAGES[mPage]);
        if (mPage < PAGES.length - 1) {
            mButtonNext.setText(R.string.dgil_help_activity_next_button_text);
        } else {
            mButtonNext.setText(mFirst ? R.string.ogestures_common_ok : R.string.ogestures_common_close);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A long press on Menu is consumed and does nothing.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
