package com.orange.homescreen3x.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.orange.homescreen.pil.MessagesInterface;
import com.orange.homescreen.pil.PILInterfaceManager;

/**
 * Bottom bar item that opens the messages inbox.
 */
public class MessagesBottomBarItem extends BottomBarItem {

	public MessagesBottomBarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean launchFunction() {
		MessagesInterface interfc = (MessagesInterface) PILInterfaceManager.getInterface(MessagesInterface.class);
		if (interfc == null) {
			return false;
		}
		interfc.launchMessagesInboxView(mContext);
		return true;
	}
}
