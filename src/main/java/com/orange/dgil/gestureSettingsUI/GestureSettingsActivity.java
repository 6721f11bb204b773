package com.orange.dgil.gestureSettingsUI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.dgil.customization.DgilCustomization;
import com.orange.dgil.gestureSettingsUI.gestureGallery.GestureGridAdapter;
import com.orange.dgil.gestureSettingsUI.gestureGallery.OneViewGallery;

import java.util.Observable;
import java.util.Observer;

/**
 * Gesture settings root activity <br>
 * From here, user can assign application to gestures, as well as edit them or get help on gesture use
 */
public class GestureSettingsActivity extends Activity implements Observer,
        DgilGestureDialogs.IDgilGestureDialogs {
    /** Log tag */
    private static final String LOGTAG = "GestureSettingsActivity";
    private static final boolean LOG = false;

    private static final String CURRENT_VIEW = "CurrentView";
    private static final String MENU_OPENED = "MenuOpened";
    private static final int VIEW_ALL = 1;
    private static final int VIEW_ASSIGNED = 2;

    /** Selected pager square graphical colors: default is orange */
    private static final int PAGER_COL_SELECTED = Color.rgb(255, 153, 0);
    private static final int PAGER_COL_NOTSELECTED = Color.rgb(153, 153, 153);

    /** Dedicated listview adapter to display assigned gestures */
    private AssignedList mAssignedList;

    private RelativeLayout mTabButtons;
    private Button mTabLeft;
    private Button mTabRight;

    /** Grid gesture gallery */
    private OneViewGallery mGestureGrid;
    /** Pager view for the grid gallery */
    private LinearLayout mPager;
    private TextView mHelpTextView;
    private Button mButtonDone;
    private Button mButtonHelp;

    private int mCurrentView = VIEW_ALL;
    /** Customization wrapper to deal with data */
    private DgilCustomization mDgilCustomization = null;
    /** Prevent double resume actions on entering the activity */
    private boolean mFirstResume = true;
    /** Flag used to perform an update when GridView configuration will be correct (after onResume) */
    private boolean mUpdateRequired = false;
    /** Is activity on pause */
    private boolean mOnPause = false;
    /** Has menu been opened or not (to be restored if activity is destroyed by system) */
    private boolean mMenuOpened = false;
    /**
     * Value of mMenuOpened at on Pause. It will reset it after getting it's value
     * because options menu is automatically closed during on pause.
     */
    private boolean mMenuOpenedAtPause = false;
    /**
     * Skip the disabled check on the next resume (set when the first gesture help has been launched)
     */
    private boolean mDoNotTestDisable = false;

    /** Activity disabled dialog. Will be created only it activity is resumed AND gestures disabled */
    private AlertDialog mDisableDlg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GestureSettingsActivityManager.initActivityDefaults(this);

        Bundle bdl = getIntent().getExtras();
        /** Do not perform these actions when activity is recreated (after config. changes, screen rotation for ex.) */
        if (savedInstanceState == null) {
            boolean testFirstGesture = true;
            if (bdl != null) {
                // Check whether gesture settings are launched from launcher tips
                testFirstGesture = !bdl
                        .containsKey("com.orange.dgil.gestureSettingsUI.GestureSettingsActivity.fromHSTips");
            }

            if (testFirstGesture) {
                // check first gesture only if gesture settings are not launched from launcher tips
                mDoNotTestDisable = checkFirstGesture();
            } else if (GestureSettingsPreferences.isOrangeGesturesEnabled(this)
                    && GestureSettingsPreferences.isFirstGesture(this)) {
                // launched from launcher tips: restore settings and handle first gesture
                GestureSettingsPreferences.restore(this);
                GestureSettingsPreferences.firstGesture(this);
            }
        }
        // Runs on every creation, before the layout is set. It reads and clears the pending
        // symbol, so each request launches the detail screen once.
        boolean showAssigned = checkShowAssignedGesture();

        setContentView(R.layout.gesture_settings_activity);
        setTitle(getResources().getString(R.string.ogestures_settings_title));

        mDgilCustomization = DgilCustomization.getInstance(getApplicationContext());
        mDgilCustomization.addObserver(this);

        mTabButtons = (RelativeLayout) findViewById(R.id.tab_buttons);
        mTabLeft = (Button) mTabButtons.findViewById(R.id.tab_left);
        mTabRight = (Button) mTabButtons.findViewById(R.id.tab_right);
        mTabLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupGridView();
            }
        });
        mTabRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupAssignedGesturesListView();
            }
        });

        /** Populate gesture grid */
        mGestureGrid = (OneViewGallery) findViewById(R.id.gesture_grid);
        mGestureGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            private int mPreviousPosition = 0;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Square index equals page position, so every position the gallery reports must
                // have a square built below.
                mPager.getChildAt(mPreviousPosition).setBackgroundColor(PAGER_COL_NOTSELECTED);
                mPager.getChildAt(position).setBackgroundColor(PAGER_COL_SELECTED);
                mPreviousPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // not used
            }

        });
        mGestureGrid.setAdapter(new GestureGridAdapter(this));

        mAssignedList = new AssignedList(this, mDgilCustomization);

        /** Draw pager squares according to how many real gesture pages exist */
        mPager = (LinearLayout) findViewById(R.id.custo_grid_pager);
        // One square per page. With getPageNumber() of 3 the loop inflates three squares, indexed
        // 0 to 2.
        for (int i = 1; i <= ((GestureGridAdapter) mGestureGrid.getAdapter()).getPageNumber(); i++) {
            View.inflate(this, R.layout.pager_square, mPager);
        }
        // The adapter must report at least one page, because the first square is coloured here
        // unconditionally. This matches the listener's starting previous position of 0.
        mPager.getChildAt(0).setBackgroundColor(PAGER_COL_SELECTED);

        mHelpTextView = (TextView) findViewById(R.id.custo_grid_help_text);
        Resources res = getResources();
        int configuration = res.getConfiguration().orientation;
        String txt = res.getString(R.string.custo_grid_help_1);
        // Landscape joins the two help lines with a space and hides the bottom bar; portrait puts
        // them on separate lines.
        txt += (configuration == Configuration.ORIENTATION_LANDSCAPE ? " " : "\n");
        txt += res.getString(R.string.custo_grid_help_2);
        mHelpTextView.setText(txt);
        if (configuration == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(R.id.ogestures_bottom_bar).setVisibility(View.GONE);
        }

        /** Done button closes the activity */
        mButtonDone = (Button) findViewById(R.id.button_done);
        mButtonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        /** Help button opens the help activity */
        mButtonHelp = (Button) findViewById(R.id.button_help);
        mButtonHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GestureSettingsActivityManager.showGestureSettingsHelpActivity(GestureSettingsActivity.this, false);
            }
        });

        if (savedInstanceState == null) {
            if (bdl != null) {
                // On a fresh start with extras, this extra replaces the result of
                // checkShowAssignedGesture, although that call has already launched the detail
                // screen.
                showAssigned = bdl
                        .getBoolean("com.orange.dgil.gestureSettingsUI.GestureSettingsActivity.assignedList",
                                false);
            }
            // 0 matches neither VIEW_ALL nor VIEW_ASSIGNED, so a fresh start picks its view from
            // showAssigned alone. The setup method then stores the real value.
            mCurrentView = 0;
        } else {
            mCurrentView = savedInstanceState.getInt(CURRENT_VIEW);
            mMenuOpened = savedInstanceState.getBoolean(MENU_OPENED);
        }
        // show assigned list if it was displayed before recreation or if requested
        if ((mCurrentView == VIEW_ASSIGNED) || (showAssigned)) {
            setupAssignedGesturesListView();
        } else {
            setupGridView();
            Animation inGridAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_grid_right_to_left);
            mGestureGrid.startAnimation(inGridAnimation);

            // The bottom bar is hidden in landscape, so it is animated only in portrait.
            if (configuration != Configuration.ORIENTATION_LANDSCAPE) {
                Animation inBottomBarAnimation = AnimationUtils.loadAnimation(this,
                        R.anim.translate_bottom_bar_bottom_to_top);
                findViewById(R.id.ogestures_bottom_bar).startAnimation(inBottomBarAnimation);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_VIEW, mCurrentView);
        //need to keep in case rotating screen and onpause.
        outState.putBoolean(MENU_OPENED, mMenuOpened || mMenuOpenedAtPause);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mOnPause = true;
        // The options menu is closed during pause. This copy keeps its state for
        // onSaveInstanceState in case the activity is destroyed before the next resume.
        mMenuOpenedAtPause = mMenuOpened;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without a customization wrapper the rest of resume cannot run, so the activity is
        // finished.
        if (mDgilCustomization == null) {
            // no customization wrapper available: finish activity
            finishActivity();
        } else {
            // On the first resume, onAttachedToWindow reopens the menu instead, so reopening here
            // applies to later resumes only.
            if (mMenuOpened && (!mFirstResume)) {
                openOptionsMenu();
            }
            mFirstResume = false;
            mOnPause = false;
            mMenuOpenedAtPause = false;

            // Replays a change that arrived while paused. The flag is cleared only after the
            // refresh.
            if (mUpdateRequired) {
                update(null, null);
                mUpdateRequired = false;
            }
            mDgilCustomization.checkAssignedSymbols();

            /** Check state in case it changed while activity was not resumed */
            if (!GestureSettingsPreferences.isOrangeGesturesEnabled(this) && !mDoNotTestDisable) {
                // Cancels a dialog left from an earlier resume, so only one disabled dialog is
                // shown.
                if (mDisableDlg != null) {
                    // do not display dialog twice
                    mDisableDlg.cancel();
                }
                mDisableDlg = DgilGestureDialogs.disabled(this, this);
            }
            // The skip covers a single resume only.
            mDoNotTestDisable = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDisableDlg != null) {
            mDisableDlg.cancel();
            mDisableDlg = null;
        }
        // The assigned list is released unconditionally, while the observer and the grid are
        // released only when a customization wrapper was obtained.
        mAssignedList.onDestroy();
        if (mDgilCustomization != null) {
            mDgilCustomization.deleteObserver(this);
            mGestureGrid.onDestroy();
            ((GestureGridAdapter) mGestureGrid.getAdapter()).onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (event.isLongPress()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * View help if first gesture
     * @return true if first gesture, false else
     */
    private boolean checkFirstGesture() {
        boolean isFirstGesture = GestureSettingsPreferences.isFirstGesture(this);
        if (isFirstGesture) {
            GestureSettingsActivityManager.showGestureSettingsHelpActivity(this, true);
        }
        return isFirstGesture;
    }

    /**
     * Check if gesture assignments info is required to be displayed: will happen if not assigned dialog's OK button
     * has been clicked.
     * @return true if assigned gesture info is to be displayed, false else
     */
    private boolean checkShowAssignedGesture() {
        String symbol = GestureSettingsPreferences.launchAssignedGestureDetail(this);
        if (symbol != null) {
            // Cleared before launching, so a recreation does not open the detail screen again.
            GestureSettingsPreferences.setLaunchAssignedGestureDetail(this, null);
            GestureSettingsActivityManager.showGestureSettingsDetailActivity(this, symbol, true, false, 0);
            return true;
        }
        return false;
    }

    /**
     * Set the done result and finish activity
     */
    private void finishActivity() {
        // Every exit from this screen sets this same result code: Back, Done, the disabled dialog
        // and the child results below.
        setResult(GestureSettingsActivityManager.OGESTURES_ACTIVITY_ROOT_RES_CLOSE);
        finish();
    }

    /** Interface that DgilGestureDialogs requires, to let them manage their activity finish */
    @Override
    public void finishActivityFromDisabledDlg() {
        finishActivity();
    }

    /**
     * Display detail activity for the corresponding gesture
     *
     * @param symbol Symbol to get details of
     * @param assignedOnly if true, will raise assigned only
     */
    public void showGestureDetail(String symbol, boolean assignedOnly) {
        GestureSettingsActivityManager.showGestureSettingsDetailActivity(this, symbol, false, assignedOnly, 165);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the detail and help requests are acted on; any other request or result code is ignored.
        switch (requestCode) {
        case GestureSettingsActivityManager.OGESTURES_ACTIVITY_DETAIL_REQ:
            if (resultCode == GestureSettingsActivityManager.OGESTURES_ACTIVITY_DETAIL_RES_CLOSE) {
                finishActivity();
            } else if (resultCode == GestureSettingsActivityManager.OGESTURES_ACTIVITY_DETAIL_RES_ASSIGNED) {
                setupAssignedGesturesListView();
            }
            break;
        case GestureSettingsActivityManager.OGESTURES_ACTIVITY_HELP_REQ:
            if (resultCode == GestureSettingsActivityManager.OGESTURES_ACTIVITY_HELP_RES_CLOSE) {
                finishActivity();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    /**
     * Set activity in gesture selection mode
     */
    private void setupGridView() {
        // update() and onSaveInstanceState read this value to redraw and restore the right tab.
        mCurrentView = VIEW_ALL;

        mTabLeft.setSelected(true);
        // The selected tab is made non-clickable, so pressing it again does nothing.
        mTabLeft.setClickable(false);
        mTabLeft.setTextColor(Color.WHITE);
        
        mTabRight.setSelected(false);
        mTabRight.setClickable(true);
        mTabRight.setTextColor(Color.BLACK);

        mGestureGrid.setVisibility(View.VISIBLE);
        mAssignedList.hide();
        mPager.setVisibility(View.VISIBLE);
        mHelpTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Set activity in list display mode
     */
    private void setupAssignedGesturesListView() {
        mCurrentView = VIEW_ASSIGNED;

        mTabRight.setSelected(true);
        mTabRight.setClickable(false);
        mTabRight.setTextColor(Color.WHITE);
        
        mTabLeft.setSelected(false);
        mTabLeft.setClickable(true);
        mTabLeft.setTextColor(Color.BLACK);

        mAssignedList.show();
        mGestureGrid.setVisibility(View.GONE);
        mPager.setVisibility(View.GONE);
        mHelpTextView.setVisibility(View.GONE);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Changes that arrive while paused are deferred; onResume replays them with update(null,
        // null).
        if (mOnPause) {
            mUpdateRequired = true;
        } else {
            ((GestureGridAdapter) mGestureGrid.getAdapter()).notifyDataSetChanged();
            // The assigned list is redrawn only while it is the visible tab.
            if (mCurrentView == VIEW_ASSIGNED) {
                mAssignedList.show();
            }
        }
    }

    /*
     * Start off of the menu section
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ogestures_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // About and settings report the item as handled; help and done fall through to the
        // superclass result.
        switch (item.getItemId()) {
        case R.id.menuitem_ogestures_main_about:
            GestureSettingsActivityManager.showGestureSettingsAboutActivity(this);
            return true;
        case R.id.menuitem_ogestures_main_settings:
            GestureSettingsActivityManager.showGestureSettingsEnableActivity(this);
            return true;
        case R.id.menuitem_ogestures_main_help:
            GestureSettingsActivityManager.showGestureSettingsHelpActivity(this, false);
            break;
        case R.id.menuitem_ogestures_main_done:
            finishActivity();
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Recorded so the menu can be reopened after a pause or a recreation.
        mMenuOpened = true;
        return true;
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        // A close caused by pausing must not clear the flag, so that onResume can reopen the menu.
        if (!mOnPause) {
            mMenuOpened = false;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reopens a menu that was open before recreation, once the window exists to host it.
        if (mMenuOpened) {
            openOptionsMenu();
        }
    }
}
