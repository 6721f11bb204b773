/*
 * Shows gestures one at a time in a swipeable spinner, listing either all gestures or only those
 * with an assignment, as chosen by the launch extras. It observes the shared DgilCustomization:
 * changes that arrive while paused are only flagged and replayed in onResume, and an empty list
 * closes the screen. The prev/next buttons, the "position/total" label and the spinner all move
 * through the current symbol, using the customization's position and next/previous lookups.
 * Whether the options menu was open is tracked across pause, recreation and resume, so it can be
 * reopened.
 */
package com.orange.dgil.gestureSettingsUI;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.dgil.customization.DgilCustomization;
import com.orange.dgil.customization.PickShortcutActivity;
import com.orange.dgil.gestureSettingsUI.gestureGallery.GestureSpinner;
import com.orange.dgil.gestureSettingsUI.gestureGallery.GestureSpinnerAdapter;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Display All Gestures or Assigned Gestures.
 */
public class GestureSettingsDetailActivity extends PickShortcutActivity implements Observer, DgilGestureDialogs.IDgilGestureDialogs {
	private static final String LOGTAG = "GestureSettingsDetailActivity";
	private static final boolean LOG = false;

	private DgilCustomization mDgilCustomization = null;
	

	private String mCurrentSymbol = null;
	private GestureSpinner mGestureSpinner = null;
	private ImageButton mButtonNext = null;
	private ImageButton mButtonPrevious = null;
	private Button mButtonDone;

	/**
	 * Set from the ".fromExt" extra; when true, finishActivity returns
	 * OGESTURES_ACTIVITY_DETAIL_RES_ASSIGNED to the caller.
	 */
	private boolean mLaunchFromExt = false;
	private boolean mAssignedOnly = false;
	/**
	 * Set by update() while paused so that onResume redoes the reload it skipped.
	 */
	private boolean mUpdateRequired = false;
	private boolean mOnPause = false;
	/**
	 * Stops onResume from reopening the menu on the first resume after creation;
	 * onAttachedToWindow covers that case instead.
	 */
	private boolean mFirstResume = true;
	private boolean mMenuOpened = false;
	/**
	 * Snapshot of mMenuOpened taken in onPause, because closing the menu during a pause would
	 * otherwise lose the state before onSaveInstanceState runs.
	 */
	private boolean mMenuOpenedAtPause = false;
	
	private final static String CURRENT_SYMBOL =  "CurrentSymbol";
	private final static String MENU_OPENED =  "MenuOpened";

	private AlertDialog mDisableDlg = null;


	private TextView mPositionView;


	private TextView mTitleView;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GestureSettingsActivityManager.initActivityDefaults(this);

		setContentView(R.layout.gesture_settings_detail_activity);

		mDgilCustomization = DgilCustomization.getInstance(getApplicationContext());
		mDgilCustomization.addObserver(this);
		// A missing bundle or symbol calls finishActivity, but finish() does not return early, so
		// the rest of onCreate still runs.
		Bundle bdl = getIntent().getExtras();
		if (bdl != null) {
			mCurrentSymbol = (String) bdl.getCharSequence(GestureSettingsActivityManager.OGESTURES_ACTIVITY_DETAIL + ".detail");
			mLaunchFromExt = bdl.getBoolean(GestureSettingsActivityManager.OGESTURES_ACTIVITY_DETAIL + ".fromExt", false);
			mAssignedOnly = bdl.getBoolean(GestureSettingsActivityManager.OGESTURES_ACTIVITY_DETAIL + ".assignedOnly", false);

			if (mCurrentSymbol == null) {
				Log.e(LOGTAG, "activity launched without symbol param");
				finishActivity();
			}
		} else {
			Log.e(LOGTAG, "bundle should not be null");
			finishActivity();
		}
		
		// A saved symbol replaces the one from the Intent, so rotation keeps the gesture the user
		// was viewing.
		if (savedInstanceState != null) {
			mCurrentSymbol = savedInstanceState.getString(CURRENT_SYMBOL);
			mMenuOpened = savedInstanceState.getBoolean(MENU_OPENED);
		}
		// Called before the adapter is built, so position lookups count among all symbols or only
		// the assigned ones to match this screen's mode.
		mDgilCustomization.setAmongAllPositionMode(!mAssignedOnly);
		
	
		
		
		mPositionView = ((TextView) findViewById(R.id.ogestures_settings_position));

		
		
		mTitleView =((TextView) findViewById(R.id.ogestures_settings_title));

		
		mGestureSpinner = (GestureSpinner) findViewById(R.id.gesture_spinner);

		// The count is read before the adapter is attached; a count of exactly 1 hides the
		// prev/next buttons further down.
		GestureSpinnerAdapter adapt = new GestureSpinnerAdapter(getApplicationContext(), this, new ArrayList<String>(), mAssignedOnly);
		int adaptNb = adapt.getCount();
		mGestureSpinner.setAdapter(adapt);
		mGestureSpinner.setOnSymbolSelectedListener(new GestureSpinner.OnSymbolSelectedListener() {

			@Override
			public void onSymbolSelected(String symbol) {
				mCurrentSymbol = symbol;
				updatePosition();
				// After each selection the spinner animates the new gesture, starting after a 1000
				// ms delay.
				mGestureSpinner.postAnimate(1000);

			}
		});

		// In landscape the bottom bar is hidden and the button fields stay null, which is why the
		// enable/disable methods check for null.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LinearLayout bottomButtons = (LinearLayout) findViewById(R.id.ogestures_bottom_buttons);
			View bottomButtonsLinediv = findViewById(R.id.ogestures_bottom_buttons_line_div);
			
			bottomButtons.setVisibility(View.GONE);
			bottomButtonsLinediv.setVisibility(View.GONE);
		} else {
			mButtonPrevious = (ImageButton) findViewById(R.id.button_previous);
			mButtonPrevious.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When there is no previous symbol, the spinner is not moved, but
					// mCurrentSymbol is still overwritten with null.
					mCurrentSymbol = mDgilCustomization.getPreviousSymbol(mCurrentSymbol);
					if (mCurrentSymbol != null) {
						mGestureSpinner.setSelection(mDgilCustomization.getPosition(mCurrentSymbol), true);
					}
				}
			});
			mButtonNext = (ImageButton) findViewById(R.id.button_next);
			mButtonNext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mCurrentSymbol = mDgilCustomization.getNextSymbol(mCurrentSymbol);
					if (mCurrentSymbol != null) {
						mGestureSpinner.setSelection(mDgilCustomization.getPosition(mCurrentSymbol), true);
					}
				}
			});

			if (adaptNb == 1) {
				disablePrevNextButtons();
			}

			mButtonDone = (Button) findViewById(R.id.button_done);
			mButtonDone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishActivity();
				}
			});
		}

		
		int i = mAssignedOnly ? R.string.ogestures_settings_detail_assigned_title : R.string.ogestures_settings_detail_all_title;
		mTitleView.setText(getResources().getString(i));

		updatePosition();
	}
	
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString(CURRENT_SYMBOL, mCurrentSymbol);
		// Either the live flag or the pause snapshot counts, because the menu may already have
		// closed by the time state is saved.
		outState.putBoolean(MENU_OPENED, mMenuOpened || mMenuOpenedAtPause);
	};
	

	@Override
	protected void onPause() {
			super.onPause();
			mOnPause = true;
			mMenuOpenedAtPause = mMenuOpened;
			if (mGestureSpinner != null) {
				mGestureSpinner.stopAnimate();
			}
	}

	@Override
	protected void onResume() {		

		super.onResume();
		
	    // Hides any soft keyboard still attached to this window.
	    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	    
	    if (mMenuOpened && !mFirstResume) {
	    	openOptionsMenu();
	    }
	    mFirstResume = false;
		mOnPause = false;
		mMenuOpenedAtPause = false;
		if (mUpdateRequired) {
			update(null, null);
			mUpdateRequired = false;
		}

		// Refreshes the assigned set and then puts the spinner back on the current symbol without
		// animation, so a returning user sees the same gesture.
		mDgilCustomization.checkAssignedSymbols();
		showFirstGestureDetail();
		// If gestures are turned off, any earlier disabled dialog is cancelled first, so only one
		// is ever shown.
		if (! GestureSettingsPreferences.isOrangeGesturesEnabled(GestureSettingsDetailActivity.this)) {
				if (mDisableDlg != null) {
					mDisableDlg.cancel();
				}
					mDisableDlg = DgilGestureDialogs.disabled(GestureSettingsDetailActivity.this, GestureSettingsDetailActivity.this);
		}
	}


	@Override
	public void onDestroy() {
		if (mDisableDlg != null) {
			mDisableDlg.cancel();
		}
		if (mDgilCustomization != null) {
			// Unregistering stops the shared singleton from calling update() on this destroyed
			// activity.
			mDgilCustomization.deleteObserver(this);
		}
		super.onDestroy();
		
		mGestureSpinner.onDestroy();
	}
	
	@Override
	public void finishActivityFromDisabledDlg() {
		// Clearing the flag means no later finishActivity call replaces the CLOSE result with the
		// ASSIGNED one.
		mLaunchFromExt = false;
		setResult(GestureSettingsActivityManager.OGESTURES_ACTIVITY_DETAIL_RES_CLOSE);
		finish();
	}

	public void finishActivity() {
		// Without the external flag the result stays RESULT_OK, set in onCreate by
		// initActivityDefaults.
		if (mLaunchFromExt) {
			setResult(GestureSettingsActivityManager.OGESTURES_ACTIVITY_DETAIL_RES_ASSIGNED
					);
		}
		finish();
	}

	private void showFirstGestureDetail() {
		if (mCurrentSymbol != null) {
			mGestureSpinner.setSelection(mDgilCustomization.getPosition(mCurrentSymbol), false);
		}
		mGestureSpinner.postAnimate(1000);
		mGestureSpinner.clear();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// do not call onBackPressed and thus finishActivity in case a long press on menu key is detected!
		return (keyCode == KeyEvent.KEYCODE_MENU  && event.isLongPress()) ? true : super.onKeyDown(keyCode, event);

	}

	@Override
	public void onBackPressed() {
		finishActivity();
	}

	public void disablePrevNextButtons() {
		if (mButtonPrevious != null) {
			mButtonPrevious.setVisibility(View.GONE);
			mButtonNext.setVisibility(View.GONE);
		}
	}

	public void enablePrevNextButtons() {
		if (mButtonPrevious != null) {
			mButtonPrevious.setVisibility(View.VISIBLE);
			mButtonNext.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Observer callback
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (mOnPause) {
			mUpdateRequired = true;
		} else {
			// In assigned-only mode the adapter rebuilds its list from the assigned set; otherwise
			// it only notifies the views, because the full list keeps its entries.
			if (mAssignedOnly) {
				((GestureSpinnerAdapter) mGestureSpinner.getAdapter()).loadAssigned();
				
			} else {
				((GestureSpinnerAdapter) mGestureSpinner.getAdapter()).notifyDataSetChanged();
				
			}

			int nb = mGestureSpinner.getAdapter().getCount();
			// With zero entries there is nothing to show, so the screen closes. With one entry,
			// prev/next are hidden; with more, they are shown again.
			if (nb != 0) {
				View detailView = mGestureSpinner.getSelectedView();
				if (detailView != null) {
					((GestureSpinnerAdapter) mGestureSpinner.getAdapter()).updateView(detailView, mCurrentSymbol);
					updatePosition();
				}

				if (nb == 1) {
					disablePrevNextButtons();

				} else {
					enablePrevNextButtons();
				}
				
			} else {
				
				finishActivity();
				
			}
		}
	}

	/**
	 * The total is the assigned count or the full count, depending on the mode. The index is
	 * 1-based and at least 1. For example, position 2 of 10 shows "3/10", and a lookup result of
	 * -1 shows "1/10".
	 */
	private void updatePosition() {
		int i = mAssignedOnly ? mDgilCustomization.getAssignedSymbols().size() : mDgilCustomization.getNumSymbols();
		int pos = Math.max(mDgilCustomization.getPosition(mCurrentSymbol)+1, 1);
		mPositionView.setText("" + pos + "/" + i);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_ogestures_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// About and settings consume the event. Done and help also run their action, then fall
		// through to the superclass.
		switch (item.getItemId()) {
		case R.id.menuitem_ogestures_main_about:
			GestureSettingsActivityManager.showGestureSettingsAboutActivity(GestureSettingsDetailActivity.this);
			return true;
		case R.id.menuitem_ogestures_main_settings:
			GestureSettingsActivityManager.showGestureSettingsEnableActivity(GestureSettingsDetailActivity.this);
			return true;
		case R.id.menuitem_ogestures_main_done:
            finishActivity();
            break;
		case R.id.menuitem_ogestures_main_help:
            GestureSettingsActivityManager.showGestureSettingsHelpActivity(GestureSettingsDetailActivity.this, false);
            break;
		default:
            break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		mMenuOpened = true;
		return true;
	}
	
	@Override
	public void onOptionsMenuClosed(Menu menu) {
		// Closes caused by a pause keep the flag set so the menu can reopen on resume.
		if (! mOnPause) {
			mMenuOpened = false;
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Covers recreation: the flag restored in onCreate reopens the menu once the window
		// exists.
		if (mMenuOpened) {
			openOptionsMenu();
		}

	}

	@Override
	protected void completeAddApplication(final Context context, final Intent data) {
		super.completeAddApplication(context.getApplicationContext(), data);
		if (GestureSettingsPreferences.isFirstGesture(context.getApplicationContext())) {
			GestureSettingsPreferences.firstGesture(context.getApplicationContext());
		}			
	}

	@Override
	protected void completeAddShortcut(final Context context, final Intent data) {
		super.completeAddShortcut(context.getApplicationContext(), data);
		if (GestureSettingsPreferences.isFirstGesture(context.getApplicationContext())) {
			GestureSettingsPreferences.firstGesture(context.getApplicationContext());
		}				
	}
}
