/*
 * Opens the messages inbox and badges the item with the unread count, refreshed by a listener on
 * the messages monitor. If there is no monitor, the badge keeps the count taken at construction.
 */
package com.orange.homescreen3x.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.orange.homescreen.R;
import com.orange.homescreen.pil.MessagesInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.pil.base.BasePILMonitor;
import com.orange.homescreen.pil.base.PILListener;
import com.orange.homescreen3x.utils.TextNumberDrawableBuilder;

/**
 * Bottom bar item that opens the messages inbox and shows the number of unread messages.
 */
public class MessagesBottomBarItem extends BottomBarItem {

	/**
	 * One builder is reused for every refresh, with its number replaced each time.
	 */
	private TextNumberDrawableBuilder mNumberBuilder = new TextNumberDrawableBuilder(Typeface.DEFAULT_BOLD);

	// kept here: the monitor holds its listeners weakly
	private PILListener mListener = new PILListener() {
		@Override
		public void update(Object data) {
			updateUnreadMessages();
		}
	};

	public MessagesBottomBarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mNumberBuilder.setDrawable(context.getResources().getDrawable(R.drawable.asset_owidget_msg_count_indicator));
		mNumberBuilder.setNumberPosition(50, 50);
		MessagesInterface interfc = (MessagesInterface) PILInterfaceManager.getInterface(MessagesInterface.class);
		if (interfc != null) {
			BasePILMonitor monitor = interfc.getMessagesMonitor(context);
			// A missing monitor is tolerated: no listener is added, but the badge is still drawn
			// once below.
			if (monitor != null) {
				monitor.addListener(mListener);
			}
			updateUnreadMessages();
		}
	}

	private void updateUnreadMessages() {
		MessagesInterface interfc = (MessagesInterface) PILInterfaceManager.getInterface(MessagesInterface.class);
		int count = interfc.getAllUnreadMessgesCount(mContext);
		mNumberBuilder.setNumber(count);
		// Zero unread messages hides the badge.
		mIndView.setIndicatorDrawable(count > 0 ? mNumberBuilder.getDrawable() : null);
	}

	@Override
	public boolean launchFunction() {
		MessagesInterface interfc = (MessagesInterface) PILInterfaceManager.getInterface(MessagesInterface.class);
		// Without a messages interface nothing opens and false is returned.
		if (interfc == null) {
			return false;
		}
		interfc.launchMessagesInboxView(mContext);
		return true;
	}
}
