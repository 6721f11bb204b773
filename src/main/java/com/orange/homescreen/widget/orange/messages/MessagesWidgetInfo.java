/*
 * Describes the messages widget: an id, a label, a preferred size worked out from span resources,
 * and an icon. The size and the icon are read again whenever the context changes.
 */
package com.orange.homescreen.widget.orange.messages;

import android.content.Context;

import com.orange.homescreen.R;
import com.orange.homescreen.widget.Widget;
import com.orange.homescreen.widget.orange.OrangeWidgetInfo;

/**
 * class MessagesWidgetInfo
 *
 */
public class MessagesWidgetInfo extends OrangeWidgetInfo {

	public MessagesWidgetInfo(Context context) {
		// The provider passed here is what builds the widget's view.
		super(context, "Messages", new MessagesWidgetProvider());
		fillInfoFromResource();
		// The label is read from resources only at construction.
		mLabel = mContext.getString(R.string.widget_name_messages);
	}

	@Override
	protected void onChangeContext(Context context) {
		super.onChangeContext(context);
		// Size and icon depend on resources, so they follow the new context.
		fillInfoFromResource();
	}

	private void fillInfoFromResource() {
		// Cell spans come from integer resources and are turned into preferred pixel sizes by
		// spanXToWidth and spanYToHeight.
		mPreferredWidth = spanXToWidth(mContext.getResources().getInteger(R.integer.owidget_msg_spanx));
		mPreferredHeight = spanYToHeight(mContext.getResources().getInteger(R.integer.owidget_msg_spany));
		mIcon = mContext.getResources().getDrawable(R.drawable.widget_icon_messages);
	}

	@Override
	public boolean setup(Context context, Widget widget) {
		// Always false, and the widget is left untouched.
		return false;
	}
}
