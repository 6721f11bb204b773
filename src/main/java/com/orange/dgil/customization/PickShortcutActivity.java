/*
 * A two- or three-step pick driven by onActivityResult. pickShortcut opens the system activity
 * picker over shortcut-creating activities, with an extra first entry for applications. Choosing
 * that entry opens a second picker over launcher activities; choosing a shortcut creator starts it
 * for its result. GestureShortcut encodes the final result, which is stored for mSymbol through
 * DgilCustomization. mSymbol is saved in the instance state so that it survives recreation of this
 * activity during the pick.
 */
package com.orange.dgil.customization;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Lets the user pick an application or an application's shortcut for a symbol, and assigns it.
 */
public class PickShortcutActivity extends Activity {

	/**
	 * Request codes tell onActivityResult which step has returned.
	 */
	private static final int REQUEST_PICK_SHORTCUT = 1;
	private static final int REQUEST_PICK_APPLICATION = 2;
	private static final int REQUEST_CREATE_SHORTCUT = 3;

	private static final String PICKED_SYMBOL = "PickedSymbol";

	/** The symbol being assigned */
	private String mSymbol = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a fresh start there is nothing to restore, and mSymbol stays null until pickShortcut
		// sets it.
		if (savedInstanceState != null) {
			mSymbol = savedInstanceState.getString(PICKED_SYMBOL);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(PICKED_SYMBOL, mSymbol);
	}

	/**
	 * Lets the user pick a shortcut for the symbol: the applications come first in the list
	 * of the activities creating shortcuts.
	 */
	public void pickShortcut(String symbol) {
		mSymbol = symbol;

		// names and icons are parallel lists whose single entries make up the extra applications
		// item in the picker.
		ArrayList<String> names = new ArrayList<String>();
		names.add(getString(R.string.group_applications));
		ArrayList<Parcelable> icons = new ArrayList<Parcelable>();
		icons.add(Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));

		Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
		pickIntent.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_CREATE_SHORTCUT));
		pickIntent.putExtra(Intent.EXTRA_TITLE, getText(R.string.title_select_shortcut));
		pickIntent.putStringArrayListExtra(Intent.EXTRA_SHORTCUT_NAME, names);
		pickIntent.putParcelableArrayListExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icons);
		startActivityForResult(pickIntent, REQUEST_PICK_SHORTCUT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled step, or a result without data, ends the pick without assigning anything.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_PICK_SHORTCUT:
			// The picker returns the extra item's name, so comparing it with the same string tells
			// it apart from a real activity, whose intent is returned as data and started as it
			// is.
			if (getString(R.string.group_applications).equals(data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME))) {
				// The applications entry: pick one of the launcher's applications
				Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
				pickIntent.putExtra(Intent.EXTRA_INTENT, mainIntent);
				startActivityForResult(pickIntent, REQUEST_PICK_APPLICATION);
			} else {
				// An activity creating a shortcut
				startActivityForResult(data, REQUEST_CREATE_SHORTCUT);
			}
			break;
		case REQUEST_PICK_APPLICATION:
			// Here data is the intent of the picked launcher activity, whose component names the
			// application.
			completeAddApplication(this, data);
			break;
		case REQUEST_CREATE_SHORTCUT:
			completeAddShortcut(this, data);
			break;
		default:
			break;
		}
	}

	/** Assigns the picked application to the symbol */
	protected void completeAddApplication(Context context, Intent data) {
		// A result without a component assigns nothing.
		ComponentName component = data.getComponent();
		if (component == null) {
			return;
		}
		// The stored configuration is built from the package and class names of the picked
		// component.
		DgilCustomization.getInstance(context).addGestureShortcut(context,
				new GestureShortcut(context, mSymbol, GestureShortcut.APP_SHORTCUT_ID,
						GestureShortcut.encodeConfigurationApp(component.getPackageName(), component.getClassName())));
	}

	/** Assigns the created shortcut to the symbol */
	protected void completeAddShortcut(Context context, Intent data) {
		// The whole result intent is passed on for encoding.
		DgilCustomization.getInstance(context).addGestureShortcut(context,
				new GestureShortcut(context, mSymbol, GestureShortcut.CUSTOM_SHORTCUT_ID,
						GestureShortcut.encodeConfigurationCustom(context, data)));
	}
}
