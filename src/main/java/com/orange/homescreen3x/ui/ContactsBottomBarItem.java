/*
 * Opens the contacts list through the platform interface layer when this bottom bar item is
 * launched.
 */
package com.orange.homescreen3x.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.orange.homescreen.pil.ContactInterface;
import com.orange.homescreen.pil.PILInterfaceManager;

/**
 * Bottom bar item that opens the contacts list.
 */
public class ContactsBottomBarItem extends BottomBarItem {

	public ContactsBottomBarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean launchFunction() {
		ContactInterface interfc = (ContactInterface) PILInterfaceManager.getInterface(ContactInterface.class);
		// With no contacts interface registered, nothing opens and false reports that the launch
		// did not happen.
		if (interfc == null) {
			return false;
		}
		interfc.launchContactsListView(mContext);
		return true;
	}
}
