/*
 * Adapts a GroupInfo into a WidgetInfo of group type in the Orange category, copying its id,
 * label, icon and priority and registering the id as the group id. It cannot set up a widget
 * element or build construct params, returning false and null for those.
 */
package com.orange.homescreen.widget.group;

import android.content.Context;

import com.orange.homescreen.widget.Widget;
import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.WidgetConstants;
import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetRawData;

public class GroupWidgetInfo extends WidgetInfo {
	
	public static final String ORANGE_SHORTCUT_GROUP = "orange.widgetgroup.shortcut";
	
	private void initMembers() {
		// nothing to do
	}

	public GroupWidgetInfo(Context context, GroupInfo ginfo) {
		super(context, null);

		initMembers();
		
		mType = WidgetConstants.WIDGET_GROUP_WIDGET;
		mCategory = WidgetConstants.CATEGORY_ORANGE;
		// With a null GroupInfo only type and category are set here; identifier, label, icon,
		// priority and group id are not assigned.
		if (ginfo != null) {
			mIdentifier = ginfo.groupId;
			mLabel = ginfo.groupLabel;
			mIcon = ginfo.groupIcon;
			mPriority = ginfo.groupPriority;
			
			setGroupId(ginfo.groupId);
		}
	}

	@Override
	protected void onChangeContext(Context context) {
		super.onChangeContext(context);
		// Clears the icon drawable's callback on a context change, so the drawable stops notifying
		// whatever callback it held before.
		if (mIcon != null) {
			mIcon.setCallback(null);
		}
	}

	@Override
	public WidgetConstructParams generateConstructParams(String values) {
		return null;
	}

	@Override
	public boolean setup(Context context, Widget element) {
		return false;
	}

	@Override
	public void onFillRawData(Context context, WidgetRawData rawData) {
	}

}
