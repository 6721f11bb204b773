/*
 * Describes the Orange World widget: its label, icon and preferred size come from resources, and
 * its link comes from a table keyed by mobile country code. The table is filled through
 * onCountrySettingParsed as "website" settings arrive. getOrangeWorldSimpleLinks looks up the
 * current MCC, and isAvailable is true only when that lookup finds a link. Size and icon are
 * reloaded from resources whenever the context changes.
 */
package com.orange.homescreen.widget.orange.orangeworld;

import android.content.Context;

import com.orange.homescreen.R;
import com.orange.homescreen.widget.Widget;
import com.orange.homescreen.widget.orange.OrangeAppShortcutWidgetInfo;
import com.orange.homescreen3x.settings.CountrySettingsHelper;

import java.util.HashMap;

public class OrangeWorldWidgetInfo extends OrangeAppShortcutWidgetInfo {
	
	private static final String SETTING_WEBSITE = "website";
	private static final String PROP_COUNTRY = "country";
	private static final String PROP_LINK = "link";
	
	// links per mobile country code
    private HashMap<String, String> mOrangeWorldLinks;

    public OrangeWorldWidgetInfo(Context context) {
        super(context, "Orange World", new OrangeWorldWidgetProvider());
        mOrangeWorldLinks = new HashMap<String, String>();

        // initialize members
        initMembers();
	}
	
	private void initMembers() {
        // fill all info from resource
        fillInfoFromResource();
        
        // update label
        mLabel = mContext.getString(R.string.widget_name_orange_world);
    }

    @Override
    protected void onChangeContext(Context context) {
        super.onChangeContext(context);

        // update the info from resource
        fillInfoFromResource();
    }

    /**
     * fill info from resource XML
     */
    private void fillInfoFromResource() {
        // fill width/height info
        int spanX = mContext.getResources().getInteger(R.integer.owidget_default_spanx);
        int spanY = mContext.getResources().getInteger(R.integer.owidget_default_spany);
        // The spans come from integer resources and are turned into pixel sizes by the inherited
        // spanXToWidth and spanYToHeight.
        mPreferredWidth = spanXToWidth(spanX);
        mPreferredHeight = spanYToHeight(spanY);

        // fill the default icon
        mIcon = mContext.getResources().getDrawable(R.drawable.widget_icon_orange_world);
    }

	/**
	 * Ignores both arguments and always reports failure.
	 */
	@Override
	public boolean setup(Context context, Widget widget) {
		// not implemented
		return false;
	}

	@Override
	public boolean isAvailable() {
		// Availability depends on a website setting having been parsed for the current MCC. Until
		// then the lookup returns null and the widget is reported unavailable.
		return getOrangeWorldSimpleLinks(mContext) != null;
	}

	@Override
    public void onCountrySettingParsed(String settingName, CountrySettingsHelper.CountrySettings settings) {
        // Null arguments, settings other than "website", and settings lacking a country or link
        // property are all ignored without error.
        if ((settingName == null) || (settings == null)) {
            // something wrong
        } else if (mOrangeWorldLinks == null) {
        } else {
            // store the link of the country
            if (SETTING_WEBSITE.equals(settingName)) {
                String country = settings.getProperty(PROP_COUNTRY);
                String link = settings.getProperty(PROP_LINK);
                if ((country != null) && (link != null)) {
                    // For example, a website setting with country X and link L makes a later
                    // lookup for MCC X return L.
                    mOrangeWorldLinks.put(country, link);
                }
            }
        }
    }

    /**
     * @param context of application
     * @return orange world simple link
     */
    public String getOrangeWorldSimpleLinks(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("getOrangeWorldSimpleLinks(): context should NOT be null");
        }
        // The MCC from CountrySettingsHelper is the map key. If getMCC yields null, the String
        // overload throws IllegalArgumentException.
        return getOrangeWorldSimpleLinks(CountrySettingsHelper.getMCC(context));
    }

    /**
     * @param mcc is mobile country code
     * @return orange world links according mcc
     */
    public String getOrangeWorldSimpleLinks(String mcc) {
        if (mcc == null) {
            throw new IllegalArgumentException("getOrangeWorldSimpleLinks(): mcc should NOT be null");
        }
        // Returns null when no link was stored for this MCC.
        return (mOrangeWorldLinks == null) ? null : mOrangeWorldLinks.get(mcc);
    }
}
