/*
 * Opens the dialler and badges the item with the missed call count. The count is refreshed
 * whenever the calls monitor notifies the listener registered at construction.
 */
package com.orange.homescreen3x.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.orange.homescreen.R;
import com.orange.homescreen.pil.CallsInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.pil.base.PILListener;
import com.orange.homescreen3x.utils.TextNumberDrawableBuilder;

/**
 * Bottom bar item that opens the dialler and shows the number of missed calls.
 */
public class DiallerBottomBarItem extends BottomBarItem {

	/**
	 * One builder is reused for every refresh, with its number replaced each time.
	 */
	private TextNumberDrawableBuilder mNumberBuilder = new TextNumberDrawableBuilder(Typeface.DEFAULT_BOLD);

	// kept here: the monitor holds its listeners weakly
	private PILListener mListener = new PILListener() {
		@Override
		public void update(Object data) {
			updateMissedCalls();
		}
	};

	public DiallerBottomBarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mNumberBuilder.setDrawable(context.getResources().getDrawable(R.drawable.asset_owidget_msg_count_indicator));
		mNumberBuilder.setNumberPosition(50, 50);
		CallsInterface interfc = (CallsInterface) PILInterfaceManager.getInterface(CallsInterface.class);
		// Without a calls interface no listener is registered, and the badge stays unset.
		if (interfc != null) {
			interfc.getCallsMonitor(context).addListener(mListener);
			updateMissedCalls();
		}
	}

	private void updateMissedCalls() {
		CallsInterface interfc = (CallsInterface) PILInterfaceManager.getInterface(CallsInterface.class);
		int count = interfc.getAllMissedCallsCount(mContext);
		mNumberBuilder.setNumber(count);
		// A count of zero clears the badge instead of drawing a 0.
		mIndView.setIndicatorDrawable(count > 0 ? mNumberBuilder.getDrawable() : null);
	}

	@Override
	public boolean launchFunction() {
		CallsInterface interfc = (CallsInterface) PILInterfaceManager.getInterface(CallsInterface.class);
		// Returning false tells the caller that no dialler was launched.
		if (interfc == null) {
			return false;
		}
		interfc.launchDialerView(mContext);
		return true;
	}
}
