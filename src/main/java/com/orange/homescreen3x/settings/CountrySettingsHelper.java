/*
 * Reads two country-keyed XML resources. For default widget placement, loadDefaultsRawDataFromXml
 * keeps the widget entries listed for the current country code, or for "default" when no entry
 * matches that code; importDefaultsRawDataToDatabase then lets each matching WidgetInfo fill its
 * entry and bulk-inserts the whole list. For per-widget settings, loadCountrySettingsFromXml
 * treats each widget tag as selecting a WidgetInfo and passes each later tag, with its attributes,
 * to that WidgetInfo as a CountrySettings. getMCC supplies the country value that the defaults are
 * matched against.
 */
package com.orange.homescreen3x.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.orange.homescreen.R;
import com.orange.homescreen.widget.WidgetConstants;
import com.orange.homescreen.widget.WidgetInfo;
import com.orange.homescreen.widget.WidgetInfoManager;
import com.orange.homescreen.widget.WidgetRawData;
import com.orange.homescreen.widget.provider.WidgetsModal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CountrySettingsHelper {
    private static final String TAG_WIDGET = "widget";

    private static final String TAG_COUNTRY = "country";

    /**
     * Splits a country tag's code attribute into separate codes, so "FR, DE" gives fr and de once
     * each code is lowercased and trimmed.
     */
    private static final String COUNTRY_SPLITTER = ",";

    private static final String ATTR_CODE = "code";

    /**
     * A widget listed under this code goes into the fallback list, which is used only when no
     * widget matches the current country.
     */
    private static final String DEFAULT_COUNTRY_CODE = "default";

    private static final String ATTR_WTYPE = "widgetType";
    private static final String ATTR_WID = "widgetId";
    private static final String ATTR_SCREEN = "screen";
    private static final String ATTR_CELLX = "x";
    private static final String ATTR_CELLY = "y";
    private static final String ATTR_SPANX = "w";
    private static final String ATTR_SPANY = "h";
    /**
     * Optional; every other widget attribute below is required by parseRawData.
     */
    private static final String ATTR_RAW_INIT_PARAMS = "initParams";

    /**
     * Loads the per-country default widgets and imports them into the database
     *
     * @param context the context in which widget settings to be loaded
     */
    public static void loadCountryDefaults(Context context) {
        if (context == null) return;

        Resources res = context.getResources();
        if (res == null) return;

        // The current country from getMCC decides which entries of country_defaults are kept.
        ArrayList<WidgetRawData> dataArray = loadDefaultsRawDataFromXml(getMCC(context), res.getXml(R.xml.country_defaults));
        Log.d(CountrySettingsHelper.class.getSimpleName(), String.format("loadCountryDefaults(): dataArray(%s)", dataArray));

        importDefaultsRawDataToDatabase(context, dataArray);
    }// func end

    /**
     * Same as the one-argument form, but reads the given XML resource; a non-positive id does
     * nothing.
     */
    public static void loadCountryDefaults(Context context, int fromResId) {
        if (context == null) return;

        Resources res = context.getResources();
        if (res == null || fromResId <= 0) return;

        ArrayList<WidgetRawData> dataArray = loadDefaultsRawDataFromXml(getMCC(context), res.getXml(fromResId));
        Log.d(CountrySettingsHelper.class.getSimpleName(), String.format("loadCountryDefaults(): dataArray(%s)", dataArray));

        importDefaultsRawDataToDatabase(context, dataArray);
    }// func end

    /**
     * Each entry that has a WidgetInfo is filled by it first. Entries with no WidgetInfo are still
     * passed to the bulk insert as they came from the XML.
     */
    static void importDefaultsRawDataToDatabase(Context context, ArrayList<WidgetRawData> dataArray) {
        if (context == null || dataArray == null) return;

        for (WidgetRawData data : dataArray) {
            WidgetInfo winfo = WidgetInfoManager.getWidgetInfo(data.widgetType, data.widgetId);
            if (winfo != null) winfo.fillRawData(context, data);
        }// rof end

        WidgetsModal.bulkAddRawToDatabase(context, dataArray, false);
    }// func end

    /**
     * Returns null only for a null country or parser. Otherwise it returns the country's list if
     * that list is non-empty, else the "default" list, which may itself be empty.
     */
    static ArrayList<WidgetRawData> loadDefaultsRawDataFromXml(String mcc, XmlResourceParser xmlParser) {
        if (mcc == null || xmlParser == null) return null;
        // Lowercased because parseCountry lowercases every code it stores, so "FR" and "fr" match.
        mcc = mcc.toLowerCase();

        ArrayList<WidgetRawData> dataArray = null;
        ArrayList<WidgetRawData> defaultArray = null;

        try {
            String name;

            int firstDepth = xmlParser.getDepth();

            // The code list of the most recent country tag; it applies to every later widget tag
            // until the next country tag replaces it.
            ArrayList<String> clist = null;
            dataArray = new ArrayList<WidgetRawData>();
            defaultArray = new ArrayList<WidgetRawData>();

            int eventType = -1;
            while (((eventType = xmlParser.next()) != XmlPullParser.END_TAG
                    || xmlParser.getDepth() > firstDepth) && eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType != XmlPullParser.START_TAG) continue;

                name = xmlParser.getName();
                if (name != null) name = name.toLowerCase();

                if (TAG_COUNTRY.equals(name)) clist = parseCountry(xmlParser);
                else if (TAG_WIDGET.equals(name)) {
                    // Widget tags that come before any country tag, or after one without a code
                    // attribute, are skipped.
                    if (clist == null) continue;

                    boolean parseRawData = false;
                    boolean inDataArray = false;
                    boolean inDefaultArray = false;
                    if (clist.contains(mcc)) {
                        inDataArray = true;
                        parseRawData = true;
                    }// fi end
                    // A code list holding both the current country and "default" puts the same
                    // widget object in both lists. For example, code="fr,default" with mcc "fr"
                    // adds it to dataArray and defaultArray.
                    if (clist.contains(DEFAULT_COUNTRY_CODE)) {
                        inDefaultArray = true;
                        parseRawData = true;
                    }// fi end

                    if (!parseRawData) continue;

                    WidgetRawData data = parseRawData(xmlParser);
                    // incomplete widget entries are skipped
                    if (data == null) continue;
                    if (inDataArray) dataArray.add(data);
                    if (inDefaultArray) defaultArray.add(data);
                }// fi end
            }// rof end
        } catch (XmlPullParserException xppe) {
            xppe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }// yrt end

        // If an exception stopped the parse, the entries collected so far still go through this
        // choice.
        return (dataArray != null && dataArray.size() > 0) ? dataArray : defaultArray;
    }// func end

    /**
     * Only the first code attribute is read. With no code attribute it returns null, and the
     * caller then skips widgets until the next country tag.
     */
    private static ArrayList<String> parseCountry(XmlResourceParser xmlParser) {
        if (xmlParser == null) return null;

        String country = null;

        int attrCount = xmlParser.getAttributeCount();
        for (int i = 0; i < attrCount; i++) {
            String attrName = xmlParser.getAttributeName(i);
            if (ATTR_CODE.equals(attrName)) {
                country = xmlParser.getAttributeValue(i);
                break;
            }// fi end
        }// rof end

        if (country == null) return null;

        String[] countries = country.split(COUNTRY_SPLITTER);
        if (countries == null || countries.length <= 0) return null;
        ArrayList<String> clist = new ArrayList<String>();
        for (String str : countries) {
            // Codes are lowercased before trimming, so " FR " is stored as "fr".
            clist.add(str.toLowerCase().trim());
        }// rof end

        Log.d(CountrySettingsHelper.class.getSimpleName(), String.format("parseCountry(): clist(%s)", clist));
        return clist;
    }// func end

    /**
     * Returns null unless widgetType, widgetId, screen, x, y, w and h are all present.
     */
    private static WidgetRawData parseRawData(XmlResourceParser xmlParser) {
        if (xmlParser == null) return null;

        WidgetRawData defaults = null;

        String widgetType = null;
        String widgetId = null;
        String rawInitParams = null;
        // -1 marks an attribute as missing. getAttributeIntValue also returns -1 for a value that
        // is not a number, and an explicit -1 in the XML is treated as missing too.
        int screen = -1;
        int cellX = -1;
        int cellY = -1;
        int spanX = -1;
        int spanY = -1;

        int attrCount = xmlParser.getAttributeCount();
        for (int i = 0; i < attrCount; i++) {
            String attrName = xmlParser.getAttributeName(i);
            if (ATTR_WTYPE.equals(attrName)) widgetType = xmlParser.getAttributeValue(i);
            else if (ATTR_WID.equals(attrName)) widgetId = xmlParser.getAttributeValue(i);
            else if (ATTR_SCREEN.equals(attrName)) screen = xmlParser.getAttributeIntValue(i, -1);
            else if (ATTR_CELLX.equals(attrName)) cellX = xmlParser.getAttributeIntValue(i, -1);
            else if (ATTR_CELLY.equals(attrName)) cellY = xmlParser.getAttributeIntValue(i, -1);
            else if (ATTR_SPANX.equals(attrName)) spanX = xmlParser.getAttributeIntValue(i, -1);
            else if (ATTR_SPANY.equals(attrName)) spanY = xmlParser.getAttributeIntValue(i, -1);
            else if (ATTR_RAW_INIT_PARAMS.equals(attrName)) rawInitParams = xmlParser.getAttributeValue(i);
        }// rof end

        if (widgetType != null && widgetId != null && screen != -1
                && cellX != -1 && cellY != -1 && spanX != -1 && spanY != -1) {
            defaults = new WidgetRawData(
                    WidgetConstants.parseWidgetType(widgetType), widgetId,
                    -100,
                    screen,
                    cellX, cellY, spanX, spanY,
                    rawInitParams);
        }// fi end
        return defaults;
    }// func end

    /**
     * Reads R.xml.country_settings and gives each widget's settings to that widget's WidgetInfo;
     * nothing is stored here.
     */
    public static void loadCountrySettings(Context context) {
        if (context == null) return;

        Resources res = context.getResources();
        if (res == null) return;

        loadCountrySettingsFromXml(res.getXml(R.xml.country_settings));
    }// func end

    /**
     * The only result is the calls to WidgetInfo.onCountrySettingParsed. A parse or read error
     * ends the walk after the settings already delivered.
     */
    static void loadCountrySettingsFromXml(XmlResourceParser xmlParser) {
        if (xmlParser == null) return;

        try {
            String name;

            int firstDepth = xmlParser.getDepth();

            WidgetInfo winfo = null;
            int eventType = -1;
            while (((eventType = xmlParser.next()) != XmlPullParser.END_TAG
                    || xmlParser.getDepth() > firstDepth) && eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType != XmlPullParser.START_TAG) continue;

                name = xmlParser.getName();
                if (name != null) name = name.toLowerCase();
                else continue;

                // Each widget tag replaces the current target, even with null when its type or id
                // is missing or no WidgetInfo matches. The tags that follow it are then skipped
                // until the next widget tag.
                if (TAG_WIDGET.equals(name)) winfo = parseWidgetInfo(xmlParser);
                else {
                    // Ownership follows document order rather than nesting: any non-widget tag
                    // after a widget tag, at any depth, goes to that widget.
                    if (winfo == null) continue;
                    // The lowercased tag name becomes the settings name. Every attribute of the
                    // tag becomes a property, and null values are dropped by putProperty.
                    CountrySettings settings = new CountrySettings(name);

                    int attrCount = xmlParser.getAttributeCount();
                    for (int i = 0; i < attrCount; i++)
                        settings.putProperty(xmlParser.getAttributeName(i), xmlParser.getAttributeValue(i));

                    winfo.onCountrySettingParsed(name, settings);
                }// fi end
            }// rof end
        } catch (XmlPullParserException xppe) {
            xppe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }// yrt end
    }// func end

    /**
     * Returns null when widgetType or widgetId is missing, or when WidgetInfoManager has no
     * WidgetInfo for the pair.
     */
    private static WidgetInfo parseWidgetInfo(XmlResourceParser xmlParser) {
        if (xmlParser == null) return null;

        WidgetInfo winfo = null;

        String propType = null;
        String propId = null;
        int attrCount = xmlParser.getAttributeCount();
        for (int i = 0; i < attrCount; i++) {
            String attrName = xmlParser.getAttributeName(i);
            if (ATTR_WTYPE.equals(attrName)) propType = xmlParser.getAttributeValue(i);
            else if (ATTR_WID.equals(attrName)) propId = xmlParser.getAttributeValue(i);
        }// rof end

        do {
            if (propId == null || propType == null) break;
            winfo = WidgetInfoManager.getWidgetInfo(WidgetConstants.parseWidgetType(propType), propId);
        } while (false);

        return winfo;
    }// func end

    /**
     * Returns the ISO country from Preference. loadDefaultsRawDataFromXml lowercases it and
     * compares it with the lowercased country codes.
     */
    public static String getMCC(Context context) {
        if (context == null) throw new IllegalArgumentException("getMCC(): context should NOT be null");
        return Preference.getCurrentISOCountry(context);
    }// func end

    /**
     * Returns the locale's string form, such as en_US, or null when the configuration has no
     * locale.
     */
    public static String getLanguage(Context context) {
        if (context == null) throw new IllegalArgumentException("getLanguage(): context should NOT be null");

        String lang = null;
        Configuration config = context.getResources().getConfiguration();
        if (config != null && config.locale != null) lang = config.locale.toString();
        return lang;
    }// func end

    /**
     * A named set of string properties built from one XML tag; a repeated property id keeps the
     * last value put.
     */
    public static class CountrySettings {
        private String mSettingsName;

        HashMap<String, String> mProperties;

        public CountrySettings(String settingName) {
            mSettingsName = settingName;
            mProperties = new HashMap<String, String>();
        }// func end

        public void putProperty(String propId, String propValue) {
            if (propId == null || propValue == null) return;

            mProperties.put(propId, propValue);
        }// func end

        public String getProperty(String propId) {
            if (propId == null) return null;
            return mProperties.get(propId);
        }// func end

        public String getName() {
            return mSettingsName;
        }// func end

        public void clearProperties() {
            mProperties.clear();
        }// func end
    }// class end

}// class end
