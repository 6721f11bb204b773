/*
 * Lists the installed app widget providers and turns each into a GoogleWidgetInfo. The identifier
 * is the flattened short component name, the preferred size comes from minWidth and minHeight, the
 * icon is loaded from the provider package's resources, and the label and configure component are
 * copied. A provider whose icon cannot be loaded is left out. The scan returns null for a null
 * context or manager, and an empty list when no providers are installed.
 */
package com.orange.homescreen.widget.google;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;

import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoLoaderImpl;

import java.util.ArrayList;
import java.util.List;

public class GoogleWidgetInfoLoaderImpl extends WidgetInfoLoaderImpl {
	@Override
	/// scan widget info
	public ArrayList<WidgetInfo> scanWidgets(Context context) {
		if (context == null) {		
			return null;
		}
		
		AppWidgetManager widmgr = AppWidgetManager.getInstance(context);//获得AppWidgetManager实例
		if (widmgr == null) {
			return null;
		}
		
		ArrayList<WidgetInfo> winfos = null;	
		List<AppWidgetProviderInfo> providers = widmgr.getInstalledProviders();
		if (providers != null) {
			winfos = new ArrayList<WidgetInfo>();
			// Null entries and providers that cannot be converted are skipped, so the list may be
			// shorter than the provider list.
			for (int i = 0; i < providers.size(); ++i) {
				AppWidgetProviderInfo info = providers.get(i);
				if (info == null) {					
					continue;
				}
				
				WidgetInfo winfo = convertToWidgetInfo(context, info);
				if (winfo != null) {					
					winfos.add(winfo);
				}
			}
		}
				
		return winfos;
	}
	/**
	 * Returns null for a null context, info or provider component. It also returns null when the
	 * provider's package resources or its icon cannot be loaded. getResourcesForApplication throws
	 * for an unknown package and getDrawable throws for an unknown resource id, and both cases
	 * land in the catch block.
	 */
	public WidgetInfo convertToWidgetInfo(Context context, AppWidgetProviderInfo info) {
		if (context == null) {
			return null;
		}
		
		if (info == null) {
			return null;
		}
		
		ComponentName compName = info.provider;
		if (compName == null) {
			return null;
		}
			
		GoogleWidgetInfo gwinfo = new GoogleWidgetInfo(context, compName.flattenToShortString());
		
		// set width & height
		gwinfo.mPreferredWidth = info.minWidth;
		// The provider's size is given in pixels already.
		gwinfo.mPreferredHeight = info.minHeight;
		
		// load icon from provider package's resource
		try {
			String providerName = info.provider.getPackageName();
			Resources providerRes =
					context.getPackageManager().getResourcesForApplication(providerName);
			gwinfo.mIcon = providerRes.getDrawable(info.icon);
		}
		catch (Exception e) {
			e.printStackTrace();
			gwinfo = null;
		}
		
		if (gwinfo == null) {
			return null;			
		}
		
		// set label
		gwinfo.mLabel = info.label;
		
		// for configure widget
		gwinfo.mConfigComponent = info.configure;
		
		return gwinfo;
	}
}
