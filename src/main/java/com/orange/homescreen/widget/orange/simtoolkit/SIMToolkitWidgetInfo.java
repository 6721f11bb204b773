/*
 * Describes the SIM Toolkit shortcut widget and keeps its label per mobile country code. Labels
 * arrive through onCountrySettingParsed from "name" settings, and each such call, like each
 * context change, recomputes mLabel for the current MCC. isAvailable is true only when
 * OrangeApplicationInterface exists, a non-empty label is known for the current MCC and the SIM
 * Toolkit app reports itself installed.
 */
package com.orange.homescreen.widget.orange.simtoolkit;

import android.content.Context;

import com.orange.homescreen.R;
import com.orange.homescreen.pil.OrangeApplicationInterface;
import com.orange.homescreen.pil.PILInterfaceManager;
import com.orange.homescreen.widget.orange.OrangeAppShortcutWidgetInfo;
import com.orange.homescreen3x.settings.CountrySettingsHelper;

import java.util.HashMap;

public class SIMToolkitWidgetInfo extends OrangeAppShortcutWidgetInfo {

    private static final String PROP_LABEL = "label";

	private static final String SETTING_NAME = "name";
	private static final String PROP_COUNTRY = "country";
	
	// labels per mobile country code
    private HashMap<String, String> mSimToolkitLabels;

    public SIMToolkitWidgetInfo(Context context) {
        super(context, "SIM Toolkit", new SIMToolkitWidgetProvider());

        // Settings delivered before this assignment hit the null check in onCountrySettingParsed
        // and are not stored.
        mSimToolkitLabels = new HashMap<String, String>();

        // initialize members
        initMembers();
	}
	
	private void initMembers() {
        // update the OrangeApp
        OrangeApplicationInterface orangeAppIf = (OrangeApplicationInterface) PILInterfaceManager.getInterface(OrangeApplicationInterface.class);
        setOrangeApp((orangeAppIf == null) ? null : orangeAppIf.simToolkit(mContext));
    }

    private void fillInfoFromResource() {
        // update label	
        mLabel = getSimToolkitSimpleLabels(mContext);
        
        // fill the default icon
        mIcon = mContext.getResources().getDrawable(R.drawable.widget_icon_sim_toolkit);
    }

    @Override
    protected void onChangeContext(Context context) {
        super.onChangeContext(context);

        // initialize the members again
        initMembers();

        // ensure the label is updated
        mLabel = getSimToolkitSimpleLabels(mContext);
    }

    @Override
    public boolean isAvailable() {
        OrangeApplicationInterface orangeAppIf = (OrangeApplicationInterface) PILInterfaceManager.getInterface(OrangeApplicationInterface.class);
        if(orangeAppIf == null) {
        	return false;
        }
        
        // update label
        mLabel = getSimToolkitSimpleLabels(mContext);
        if(mLabel == null) {
        	return false;
        }

        // An empty label also makes the widget unavailable. Otherwise the answer is whatever
        // simToolkit reports from isAppInstalled.
        return (orangeAppIf != null) && (mLabel != null) && (mLabel.length() > 0) ?
                orangeAppIf.simToolkit(mContext).isAppInstalled() : false;
    }

    @Override
    public void onCountrySettingParsed(String settingName, CountrySettingsHelper.CountrySettings settings) {
        // Null arguments stop processing before any change, including the label refresh at the
        // end.
        if((settingName == null) || (settings == null)) {
            // something wrong
            return;
        }
        if(mSimToolkitLabels == null) {
            return;
        }
        
        // store the label of the country
        if(SETTING_NAME.equals(settingName)) {
            String country = settings.getProperty(PROP_COUNTRY);
            String label = settings.getProperty(PROP_LABEL);
            if(country == null || label == null) {
            	// something is wrong
            } else {
            	mSimToolkitLabels.put(country, label);
            }
        }
        
        // update label
        mLabel = getSimToolkitSimpleLabels(mContext);
    }

    /**
     * @param context of application
     * @return sim toolkit label according mcc
     */
    public String getSimToolkitSimpleLabels(Context context) {
        if(context == null) {
            throw new IllegalArgumentException("getSimToolkitSimpleLabels(): context should NOT be null");
        }
        // The MCC from CountrySettingsHelper is the map key. If getMCC yields null, the String
        // overload throws IllegalArgumentException.
        return getSimToolkitSimpleLabels(CountrySettingsHelper.getMCC(context));
    }

    /**
     * @param mcc is mobile country code
     * @return sim toolkit label according mcc
     */
    public String getSimToolkitSimpleLabels(String mcc) {
        if(mcc == null) {
            throw new IllegalArgumentException("getSimToolkitSimpleLabels(): mcc should NOT be null");
        }
        
        // Returns null when no label was stored for this MCC, which isAvailable and
        // SIMToolkitWidget treat as unavailable or an error.
        return (mSimToolkitLabels == null) ? null : mSimToolkitLabels.get(mcc);
    }
}
