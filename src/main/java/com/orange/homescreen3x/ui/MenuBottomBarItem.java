/*
 * Opens the options menu of the running main activity, which is looked up through the activity
 * manager.
 */
package com.orange.homescreen3x.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.orange.homescreen3x.MainActivity;
import com.orange.homescreen3x.manager.ActivityManager;

/**
 * Bottom bar item that opens the home screen's options menu.
 */
public class MenuBottomBarItem extends BottomBarItem {

	public MenuBottomBarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean launchFunction() {
		MainActivity main = (MainActivity) ActivityManager.getActivity(MainActivity.class);
		// With no main activity registered, nothing opens and false is returned.
		if (main == null) {
			return false;
		}
		main.openOptionsMenu();
		return true;
	}
}
