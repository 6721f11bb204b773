/*
 * Describes the custom shortcut widget to the home screen: it sets a preferred size from resource
 * span counts, an icon and a label, and keeps the widget out of the visible list. The stored
 * params string is decoded into a CustomShortcutConstructParams that holds a picker intent. setup
 * launches that intent from an Activity for a result under REQUEST_CODE_WIDGET_STEUP, and views
 * come from CustomShortcutWidgetProvider.
 */
package com.orange.homescreen.widget.orange.customshortcut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.orange.homescreen.R;
import com.orange.homescreen.pil.utils.ActivityLauncher;
import com.orange.homescreen.widget.Widget;
import com.orange.homescreen.widget.WidgetConstructParams;
import com.orange.homescreen.widget.orange.OrangeWidgetInfo;

public class CustomShortcutWidgetInfo extends OrangeWidgetInfo
{
	public CustomShortcutWidgetInfo(Context context) {
		super(context, "CustomShortcut", new CustomShortcutWidgetProvider());
		initMembers();
	}

	private void initMembers() {
		fillInfoFromResource();
        mIcon = mContext.getResources().getDrawable(R.drawable.widget_icon_orange_tv);
        // onChangeContext reloads the size and icon but leaves this label as it is set here.
        mLabel = "Custom Shortcut";
	}
	
	@Override
	protected void onChangeContext(Context context) {
		super.onChangeContext(context);
		fillInfoFromResource();
	}

	private void fillInfoFromResource() 
	{
		int spanX = mContext.getResources().getInteger(R.integer.owidget_default_spanx);
		int spanY = mContext.getResources().getInteger(R.integer.owidget_default_spany);

		// Span counts from owidget_default_spanx and owidget_default_spany are turned into pixels
		// by the base class helpers.
		mPreferredWidth = spanXToWidth(spanX);
		mPreferredHeight = spanYToHeight(spanY);
		
        mIcon = mContext.getResources().getDrawable(R.drawable.widget_icon_orange_tv);
	}
	
	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public WidgetConstructParams generateConstructParams(String initParams) {
		WidgetConstructParams params = new CustomShortcutConstructParams(this);
		if (params!=null)
			params.decodeParams(initParams);
		
		return params;
	}
	
	/**
	 * Returns false when the context is not an Activity, when the params are of another type or
	 * when no config intent is stored. It returns true only after the picker has been launched.
	 */
	@Override
	public boolean setup(Context context, Widget widget) {
		Log.d(getClass().getSimpleName(), String.format("setup(): context(%s), widget(%s)", context, widget));

		if (!(context instanceof Activity)) {
			return false;
		}
		
		WidgetConstructParams params = widget.widgetConstructParams;
		Log.d(getClass().getSimpleName(), String.format("setup(): params(%s)", params));

		if (!(params instanceof CustomShortcutConstructParams)) {
			return false;
		}
		
		Intent configIntent = ((CustomShortcutConstructParams)params).getConfigIntent();
		Log.d(getClass().getSimpleName(), String.format("setup(): configIntent(%s)", configIntent));
		
		if (configIntent==null)
			return false;

        ActivityLauncher.launchActivityForResult((Activity) context, configIntent, REQUEST_CODE_WIDGET_STEUP);
		return true;
	}

}
