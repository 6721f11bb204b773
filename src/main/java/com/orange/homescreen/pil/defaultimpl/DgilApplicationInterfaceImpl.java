/*
 * Supplies intents for a messaging app, a clock app and a country-specific web portal. The clock
 * intent checks through PackageManager that the default clock component exists and otherwise
 * switches to an alternate package. The portal intent lazily parses the country_settings XML
 * resource into a country-to-link map on first use. It then looks up the device's MCC from
 * CountrySettingsHelper and falls back to a fixed default link when no entry matches. The map
 * belongs to the instance, so the parse runs once per instance unless it yielded no links.
 */
package com.orange.homescreen.pil.defaultimpl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.util.Log;

import com.orange.dgil.gestureSettingsUI.DgilApplicationInterface;
import com.orange.homescreen.R;
import com.orange.homescreen.pil.base.BasePILInterfaceImpl;
import com.orange.homescreen3x.manager.ActivityManager;
import com.orange.homescreen3x.settings.CountrySettingsHelper;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DgilApplicationInterfaceImpl extends BasePILInterfaceImpl implements DgilApplicationInterface {

    private static final String LOGTAG = "DgilApplicationInterfaceImpl";
    private static final boolean LOG = false;

    private static final String CLK_PKG = "com.android.deskclock";
    private static final String CLK_PKG_ALT = "com.google.android.deskclock";
    private static final String CLK_CLS = "com.android.deskclock.DeskClock";
    private static final String MSG_PKG = "com.android.mms";
    private static final String MSG_CLS = "com.android.mms.ui.ConversationList";

    // Orange world
    private static final String XML_ORANGE_WORLD_NAME = "Orange World";
    private static final String ORANGE_WORLD_DEFAULT = "http://www.portal.example/";
    private static final String XML_TAG_WIDGET = "widget";
    private static final String XML_TAG_WEBSITE = "website";
    private static final String PROP_LINK = "link";
    private static final String PROP_COUNTRY = "country";
    private static final int XML_ID = R.xml.country_settings;
    /**
     * Map from country code to link, filled only by loadCountrySettingsFromXml; while it is empty,
     * every portal request parses the XML again.
     */
    private final HashMap<String, String> mOrangeWorldLinks = new HashMap<String, String>();

    @Override
    public Intent getMessageAppIntent() {
        // Names the component explicitly, so the intent resolves only if MSG_PKG with MSG_CLS is
        // installed.
        return new Intent().setComponent(new ComponentName(MSG_PKG, MSG_CLS));
    }

    @Override
    public Intent getClockAppIntent(Context ctx) {
        ComponentName compName = new ComponentName(CLK_PKG, CLK_CLS);
        // check default clock app presence
        try {
            // Serves only as an existence probe: the lookup's result is discarded, and
            // NameNotFoundException selects CLK_PKG_ALT while keeping the same class name CLK_CLS.
            ctx.getPackageManager().getActivityInfo(compName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // use google clock on Nexus
            compName = new ComponentName(CLK_PKG_ALT, CLK_CLS);
        }
        return new Intent().setComponent(compName);
    }

    @Override
    public Intent getGoToOrangeWorldIntent(Context ctx) {
        if(mOrangeWorldLinks.isEmpty()) {
            // load Orange World uri (if not yet loaded)
            loadCountrySettingsFromXml(ActivityManager.getContext().getResources().getXml(XML_ID));
        }
        Intent intent;
        // The MCC returned here is the map key, so the XML country attributes must use the same
        // form to match.
        final String ctry = CountrySettingsHelper.getMCC(ctx);
        final String link = mOrangeWorldLinks.get(ctry);
        if(link != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        } else {
            Log.e(LOGTAG, "Failed to get Orange World uri for country " + ctry);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ORANGE_WORLD_DEFAULT));
        }
        return intent;
    }

    @Override
    public Class getPILInterfaceClass() {
        return DgilApplicationInterface.class;
    }

    // parse country_settings XML
    private void loadCountrySettingsFromXml(XmlResourceParser parser) {
        boolean isOrangeWorld= false;
        if(parser == null) {
            Log.e(LOGTAG, "Failed to load country settings (invalid xml file)");
            return;
        }
        try {
            // The loop ends at the end tag that returns to this starting depth or at the end of
            // the document, so only elements nested under the starting point are visited.
            final int outerDepth = parser.getDepth();
            int type;
            while ((type=parser.next())!=XmlPullParser.END_DOCUMENT
                    && (type!=XmlPullParser.END_TAG || parser.getDepth()>outerDepth)) {
                if (type!=XmlPullParser.START_TAG) {
                    continue;
                }
                String tagname = parser.getName();
                if (tagname != null) {
                    tagname = tagname.toLowerCase();
                    if (XML_TAG_WIDGET.equals(tagname)) {
                        // Takes the widget's name from the second attribute by position, so the
                        // XML must list that attribute second.
                        String name = parser.getAttributeValue(1);
                        if (!name.equals(XML_ORANGE_WORLD_NAME)) {
                            // Once the matching widget has been seen, the next differently named
                            // widget ends parsing; before that, non-matching widgets are simply
                            // skipped.
                            if(isOrangeWorld)
                                break;
                            // goto next widget
                            continue;
                        }
                        isOrangeWorld = true;
                    }
                    // Website tags count only after the matching widget has started, so links
                    // under other widgets are ignored.
                    if (XML_TAG_WEBSITE.equals(tagname) && isOrangeWorld) {
                        String link = null, country = null;
                        // get country & link values
                        for(int i = 0; i < parser.getAttributeCount(); i++) {
                            String propName = parser.getAttributeName(i);
                            String propVal = parser.getAttributeValue(i);
                            // Within one tag the country attribute must come before the link,
                            // since a link seen while country is still null is not stored; a later
                            // entry for the same country replaces an earlier one.
                            if(propName.equals(PROP_COUNTRY)){
                                country = propVal;
                            } else if(propName.equals(PROP_LINK) && country != null) {
                                link = propVal;
                                mOrangeWorldLinks.put(country, link);
                            }
                        }
                    }
                }
            }
        } catch (XmlPullParserException e) {
            // Parse errors are only printed, and links gathered before the error stay in the map.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
