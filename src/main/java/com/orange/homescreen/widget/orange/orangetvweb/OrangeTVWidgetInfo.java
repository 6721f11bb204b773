/*
 * Describes the web TV widget. It keeps a map from country code to web link, filled from parsed
 * country settings, and counts as available only when that map holds a link for the device's
 * current MCC. Like the app variant, it looks up the TV app at construction and again on context
 * change. fillInfoFromApp takes the label and icon from the app when it is installed, and from
 * bundled resources otherwise. Until onCountrySettingParsed has recorded a matching entry,
 * isAvailable returns false and the widget view gets no link.
 */
package com.orange.homescreen.widget.orange.orangetvweb;

import android.content.Context;

import com.orange.homescreen.R;
import com.orange.homescreen.pil.OrangeApplicationInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.widget.orange.OrangeAppShortcutWidgetInfo;
import com.orange.homescreen3x.settings.CountrySettingsHelper;

import java.util.HashMap;

/**
 * OrangeTVWidgetInfo
 *
 */
public class OrangeTVWidgetInfo extends OrangeAppShortcutWidgetInfo {

	private static final String SETTING_WEBSITE = "website";
	private static final String PROP_LINK = "link";
	private static final String PROP_COUNTRY = "country";
	
	
	/**
	 * The keys are the country value of each "website" setting and are matched directly against
	 * the MCC string; a later entry for the same country replaces the earlier one.
	 */
	private HashMap<String, String> mOrangeTVLinks = new HashMap<String, String>();
	
	

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public OrangeTVWidgetInfo(Context context) {
		super(context, "Orange TV web", new OrangeTVWidgetProvider());

		initMembers();
	}

	
	private void initMembers() {
		OrangeApplicationInterface orangeAppIf = (OrangeApplicationInterface) PILInterfaceManager.getInterface(OrangeApplicationInterface.class);
		setOrangeApp(orangeAppIf == null ? null : orangeAppIf.orangeTV(mContext));
	}
	
	@Override
	protected void onChangeContext(Context newContext) {
		super.onChangeContext(newContext);
		
		initMembers();
	}
	
	
	@Override
	public boolean isAvailable() {
		// For example, after a "website" setting with country "208" and link L, a device whose MCC
		// is "208" finds L and counts as available, while any other MCC finds null.
		return getOrangeTVSimpleLinks(mContext) != null;
	}
	
	
	@Override
	public void onCountrySettingParsed(String settingName, CountrySettingsHelper.CountrySettings countrySettings) {
		if ((settingName != null) && (countrySettings != null) && (mOrangeTVLinks != null)) {
			// Only "website" settings are recorded, and any entry that lacks either a country or a
			// link is skipped.
			if (SETTING_WEBSITE.equals(settingName)) {
				String country = countrySettings.getProperty(PROP_COUNTRY);
				String link = countrySettings.getProperty(PROP_LINK);
				if ((country != null) && (link != null)) {
					mOrangeTVLinks.put(country, link);
				}
			}
		}
	}
	
	
	public String getOrangeTVSimpleLinks(Context context) {
		if (context == null)
			throw new IllegalArgumentException("getOrangeTVSimpleLinks(): context should NOT be null");
		
		// The country code comes from CountrySettingsHelper.getMCC, and it must be non-null or the
		// overload below throws.
		return getOrangeTVSimpleLinks(CountrySettingsHelper.getMCC(context));
	}
	
	
	public String getOrangeTVSimpleLinks(String mcc) {
		if (mcc == null)
			throw new IllegalArgumentException("getOrangetVSimpleLinks(): mcc should NOT be null");
		
		return mOrangeTVLinks == null ? null : mOrangeTVLinks.get(mcc);
	}
	
	
	@Override
	public void fillInfoFromApp() {
		// When no app is set, the label and icon are left as they were.
		if (orangeApp != null) {
			if (orangeApp.isAppInstalled()) {
				mLabel = orangeApp.getLabel();
				mIcon  = orangeApp.getIcon();
			}
			else {
				// Bundled resources stand in for the label and icon, so the shortcut still shows
				// them when the app is not installed.
				mLabel = mContext.getResources().getString(R.string.shortcut_label_orange_tv);
				mIcon  = mContext.getResources().getDrawable(R.drawable.widget_icon_orange_tv_60);
			}
		}
	}
	
	
}
