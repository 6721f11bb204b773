package com.orange.homescreen3x.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.orange.homescreen.pil.CallsInterface;
import com.orange.homescreen.pil.PILInterfaceManager;

/**
 * Bottom bar item that opens the dialler.
 */
public class DiallerBottomBarItem extends BottomBarItem {

	public DiallerBottomBarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean launchFunction() {
		CallsInterface interfc = (CallsInterface) PILInterfaceManager.getInterface(CallsInterface.class);
		if (interfc == null) {
			return false;
		}
		interfc.launchDialerView(mContext);
		return true;
	}
}
